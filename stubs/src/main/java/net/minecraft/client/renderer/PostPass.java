// Stand-in for Minecraft's PostPass: one effect run from an input target into an output target.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.server.packs.resources.ResourceProvider;

public class PostPass implements AutoCloseable {
    private final EffectInstance effect;
    public final RenderTarget inTarget;
    public final RenderTarget outTarget;

    public PostPass(ResourceProvider resourceProvider, String name, RenderTarget inTarget, RenderTarget outTarget,
            boolean useLinearFilter) {
        this.effect = new EffectInstance(resourceProvider, name);
        this.inTarget = inTarget;
        this.outTarget = outTarget;
    }

    public EffectInstance getEffect() {
        return effect;
    }

    /**
     * Draws nothing in this stub, unlike Minecraft, which runs the effect from inTarget into
     * outTarget.
     */
    public void process(float partialTicks) {
    }

    @Override
    public void close() {
        effect.close();
    }

    public EffectInstance m_110074_() {
        return getEffect();
    }
}
