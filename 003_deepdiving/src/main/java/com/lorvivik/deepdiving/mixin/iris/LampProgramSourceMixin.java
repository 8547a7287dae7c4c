/*
 * Replaces the fragment source an Iris program reports with a version run through
 * LampMaterialShader.patch. The result is computed once per program object and handed back on
 * every later call.
 */
package com.lorvivik.deepdiving.mixin.iris;

import com.lorvivik.deepdiving.client.lighting.LampIrisHooks;
import com.lorvivik.deepdiving.client.lighting.LampMaterialShader;

import java.util.Optional;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "net.irisshaders.iris.shaderpack.programs.ProgramSource", remap = false)
abstract class LampProgramSourceMixin {
    /**
     * Null means the source has not been computed yet; volatile makes a value stored by one thread
     * visible to other threads calling getFragmentSource.
     */
    @Unique private volatile Optional<String> deepdiving$materialSource;

    @Shadow
    public abstract String getName();

    @Inject(method = "getFragmentSource", at = @At("RETURN"), cancellable = true)
    private void deepdiving$materialSource(CallbackInfoReturnable<Optional<String>> callback) {
        // The fragment source is patched once and the result reused on later calls.
        if (deepdiving$materialSource == null) {
            var original = callback.getReturnValue();
            // Whatever canPatch() returns on the first call decides this instance for good. An
            // empty Optional stays empty, and patch is then never called.
            deepdiving$materialSource = LampIrisHooks.canPatch()
                    ? original.map(source -> LampMaterialShader.patch(
                    getName(), source)) : original;
        }
        callback.setReturnValue(deepdiving$materialSource);
    }
}
