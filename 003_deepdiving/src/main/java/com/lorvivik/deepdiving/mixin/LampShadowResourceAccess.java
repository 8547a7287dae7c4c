/*
 * Reads the fbo and depthTexture int fields of a LightShadowMap$ShadowCache instance cast to this
 * interface.
 */
package com.lorvivik.deepdiving.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "com.lorvivik.deepdiving.client.illumination.LightShadowMap$ShadowCache", remap = false)
public interface LampShadowResourceAccess {
    @Accessor("fbo") int deepdiving$framebuffer();
    @Accessor("depthTexture") int deepdiving$depthTexture();
}
