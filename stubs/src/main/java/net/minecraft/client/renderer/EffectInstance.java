// Stand-in for Minecraft's EffectInstance: a post-processing shader pass; its uniforms are set but nothing is drawn.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;

import net.minecraft.server.packs.resources.ResourceProvider;

public class EffectInstance implements AutoCloseable {
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();

    private final String name;

    public EffectInstance(ResourceProvider resourceProvider, String name) {
        this.name = name;
    }

    public AbstractUniform safeGetUniform(String name) {
        // Even defined uniforms get the shared dummy.
        return DUMMY_UNIFORM;
    }

    public String getName() {
        return name;
    }

    @Override
    public void close() {
    }

    public AbstractUniform m_108960_(String a0) {
        return safeGetUniform(a0);
    }
}
