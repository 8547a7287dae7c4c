/*
 * Intercepts the text Sodium's ShaderLoader.getShaderSource returns and, only for resources in the
 * "sodium" namespace, replaces it with LampVanillaShader.sodium's result for that path; sources
 * from other namespaces pass through unchanged.
 */
package com.lorvivik.deepdiving.mixin.sodium;

import com.lorvivik.deepdiving.client.lighting.LampVanillaShader;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Patches the shader sources Sodium loads from its own namespace. */
@Pseudo
@Mixin(targets = "net.caffeinemc.mods.sodium.client.gl.shader.ShaderLoader", remap = false)
public abstract class LampSodiumSourceMixin {
    @Inject(method = "getShaderSource", at = @At("RETURN"), cancellable = true)
    private static void deepdiving$materialSource(ResourceLocation name,
            CallbackInfoReturnable<String> callback) {
        // For a name such as "sodium:a/b.glsl", the path "a/b.glsl" and the loaded text are handed
        // to LampVanillaShader.sodium.
        if (name.getNamespace().equals("sodium")) {
            callback.setReturnValue(LampVanillaShader.sodium(
                    name.getPath(), callback.getReturnValue()));
        }
    }
}
