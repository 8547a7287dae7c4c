/*
 * Swaps the source text a core shader program is about to compile for the string
 * LampVanillaShader.vanilla returns, given the program name and whether it is a vertex shader.
 */
package com.lorvivik.deepdiving.mixin;

import com.lorvivik.deepdiving.client.lighting.LampVanillaShader;
import com.mojang.blaze3d.preprocessor.GlslPreprocessor;
import com.mojang.blaze3d.shaders.Program;

import java.io.InputStream;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Lets LampVanillaShader rewrite a core program's source before it is compiled. */
@Mixin(Program.class)
public abstract class LampCoreShaderMixin {
    /**
     * Captures the third String local (ordinal 2) where it is stored, and the returned string
     * replaces it.
     */
    @ModifyVariable(method = "compileShaderInternal", at = @At("STORE"), ordinal = 2)
    private static String deepdiving$materialSource(String source, Program.Type type, String name, InputStream input, String pack, GlslPreprocessor preprocessor) {
        return LampVanillaShader.vanilla(name, type == Program.Type.VERTEX, source);
    }
}
