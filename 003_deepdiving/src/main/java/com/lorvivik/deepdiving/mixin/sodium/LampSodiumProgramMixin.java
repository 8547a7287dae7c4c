/*
 * Ties LampVanillaUniforms to the life of a Sodium GL program. Uniforms are bound just after bind,
 * textures are released just before unbind, and forgetPrograms is called before delete.
 */
package com.lorvivik.deepdiving.mixin.sodium;

import com.lorvivik.deepdiving.client.lighting.LampVanillaUniforms;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "me.jellysquid.mods.sodium.client.gl.shader.GlProgram",
        remap = false)
public abstract class LampSodiumProgramMixin {
    /**
     * TAIL places this after the program itself is bound.
     */
    @Inject(method = "bind", at = @At("TAIL"))
    private void deepdiving$materialUniforms(CallbackInfo callback) {
        LampVanillaUniforms.bindCurrent();
    }

    /**
     * HEAD runs this while the program is still the bound one, before the unbind body executes.
     */
    @Inject(method = "unbind", at = @At("HEAD"))
    private void deepdiving$restoreTextures(CallbackInfo callback) {
        LampVanillaUniforms.releaseTextures();
    }

    @Inject(method = "delete", at = @At("HEAD"))
    private void deepdiving$forgetProgram(CallbackInfo callback) {
        LampVanillaUniforms.forgetPrograms();
    }
}
