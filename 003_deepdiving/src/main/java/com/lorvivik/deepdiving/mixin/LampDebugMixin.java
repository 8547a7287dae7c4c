/*
 * Mutes six IlluminationDebug methods whenever LampRenderer reports a casting owner.
 */
package com.lorvivik.deepdiving.mixin;

import com.lorvivik.deepdiving.client.lighting.LampRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.lorvivik.deepdiving.client.illumination.IlluminationDebug", remap = false)
abstract class LampDebugMixin {
    /** Silences illumination debug output while a lamp is casting shadows. */
    @Inject(method = {"stage", "shadowStage", "frameFinished", "glCheck", "info", "warn"}, at = @At("HEAD"), cancellable = true)
    private static void deepdiving$quietLampProfiling(CallbackInfo callback) {
        // The handler takes only CallbackInfo, so every listed method must return void. With no
        // casting owner, each method runs normally.
        if (LampRenderer.castingOwner() != null) callback.cancel();
    }
}
