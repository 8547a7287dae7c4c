/*
 * Ties the lamp uniform helper to the vanilla shader lifecycle. Once a program is applied, its
 * lamp uniforms are bound by program id. Textures are released after the shader is cleared, and
 * known programs are forgotten before any shader closes.
 */
package com.lorvivik.deepdiving.mixin;

import com.lorvivik.deepdiving.client.lighting.LampVanillaUniforms;

import net.minecraft.client.renderer.ShaderInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ShaderInstance.class)
public abstract class LampCoreUniformsMixin {
    @Shadow public abstract int getId();

    @Inject(method = "apply", at = @At("TAIL"))
    private void deepdiving$materialUniforms(CallbackInfo callback) {
        LampVanillaUniforms.bind(getId());
    }

    @Inject(method = "clear", at = @At("TAIL"))
    private void deepdiving$restoreTextures(CallbackInfo callback) {
        LampVanillaUniforms.releaseTextures();
    }

    @Inject(method = "close", at = @At("HEAD"))
    private void deepdiving$forgetProgram(CallbackInfo callback) {
        // Runs at HEAD so it happens before the program is deleted.
        LampVanillaUniforms.forgetPrograms();
    }
}
