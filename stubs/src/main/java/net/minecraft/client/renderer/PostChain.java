// Stand-in for Minecraft's PostChain: a chain of post-processing passes over the screen target; with no GL context
// the passes run nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class PostChain implements AutoCloseable {
    private final RenderTarget screenTarget;
    private final ResourceProvider resourceProvider;
    private final String name;
    private final List<PostPass> passes = new ArrayList<>();
    private final Map<String, RenderTarget> customRenderTargets = new HashMap<>();

    /**
     * Minecraft reads the chain's JSON at this location to build passes and targets; this stub
     * only keeps the name, so passes come only from addPass.
     */
    public PostChain(TextureManager textureManager, ResourceProvider resourceProvider, RenderTarget screenTarget,
            ResourceLocation location) throws IOException {
        this.resourceProvider = resourceProvider;
        this.screenTarget = screenTarget;
        this.name = location.toString();
    }

    /** The named target of the chain, made at the screen's size when first asked for. */
    public RenderTarget getTempTarget(String name) {
        // Any name gets a new target here; Minecraft gives null for one the chain never declared.
        return customRenderTargets.computeIfAbsent(name,
                ignored -> new TextureTarget(screenTarget.width, screenTarget.height, true, false));
    }

    public PostPass addPass(String name, RenderTarget inTarget, RenderTarget outTarget, boolean useLinearFilter) throws IOException {
        PostPass pass = new PostPass(resourceProvider, name, inTarget, outTarget, useLinearFilter);
        passes.add(pass);
        return pass;
    }

    /** addPass, 1.20.1 form: no linear-filter flag. */
    public PostPass m_110042_(String name, RenderTarget inTarget, RenderTarget outTarget) throws IOException {
        return addPass(name, inTarget, outTarget, false);
    }

    public void resize(int width, int height) {
        for (RenderTarget target : customRenderTargets.values()) {
            target.resize(width, height, false);
        }
    }

    public void process(float partialTick) {
        for (PostPass pass : passes) {
            pass.process(partialTick);
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public void close() {
        passes.forEach(PostPass::close);
        passes.clear();
        customRenderTargets.clear();
    }

    public RenderTarget m_110036_(String a0) {
        return getTempTarget(a0);
    }

    public void m_110023_(float a0) {
        process(a0);
    }

    public void m_110025_(int a0, int a1) {
        resize(a0, a1);
    }
}
