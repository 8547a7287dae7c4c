/*
 * Hooks the start of Iris shader pack loading so that LampIrisHooks.beginPackLoad runs before any
 * of the loadShaderpack body. With @Pseudo and remap false, the target is named by its string and
 * used without remapping.
 */
package com.lorvivik.deepdiving.mixin.iris;

import com.lorvivik.deepdiving.client.lighting.LampIrisHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.irisshaders.iris.Iris", remap = false)
abstract class LampPackLoadMixin {
    @Inject(method = "loadShaderpack", at = @At("HEAD"))
    private static void deepdiving$prepareMaterialParsing(CallbackInfo callback) {
        LampIrisHooks.beginPackLoad();
    }
}
