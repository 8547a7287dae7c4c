/*
 * Hooks the tail of Iris's static CommonUniforms.addDynamicUniforms and gives the same uniform
 * holder to LampIrisHooks.uniforms, so material uniforms join the dynamic group Iris built.
 */
package com.lorvivik.deepdiving.mixin.iris;

import com.lorvivik.deepdiving.client.lighting.LampIrisHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds the material uniforms to Iris's dynamic uniform group. */
@Mixin(targets = "net.irisshaders.iris.uniforms.CommonUniforms", remap = false)
abstract class LampUniformsMixin {
    @Inject(method = "addDynamicUniforms", at = @At("TAIL"))
    private static void deepdiving$materialUniforms(@Coerce Object uniforms, @Coerce Object fog,
            CallbackInfo callback) {
        LampIrisHooks.uniforms(uniforms);
    }
}
