/*
 * Runs after Iris's addGbufferOrShadowSamplers finishes for a pipeline and passes the same sampler
 * holder to LampIrisHooks.samplers, so the material samplers are added to the set Iris just built.
 */
package com.lorvivik.deepdiving.mixin.iris;

import com.lorvivik.deepdiving.client.lighting.LampIrisHooks;

import java.util.function.Supplier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds the material samplers after Iris adds its gbuffer or shadow samplers. */
@Mixin(targets = "net.irisshaders.iris.pipeline.IrisRenderingPipeline", remap = false)
abstract class LampSamplersMixin {
    @Inject(method = "addGbufferOrShadowSamplers", at = @At("TAIL"))
    private void deepdiving$materialSamplers(@Coerce Object samplers, @Coerce Object images,
            Supplier<?> flipped, boolean shadow, boolean normals, boolean specular, boolean geometry,
            CallbackInfo callback) {
        LampIrisHooks.samplers(samplers);
    }
}
