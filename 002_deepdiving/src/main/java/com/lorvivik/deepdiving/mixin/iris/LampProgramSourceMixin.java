/*
 * Caches, per Iris ProgramSource, the fragment source it returns. The first call stores the
 * result, patched through LampMaterialShader when LampIrisHooks.canPatch allows it, and every call
 * then returns that cached value.
 */
package com.lorvivik.deepdiving.mixin.iris;

import com.lorvivik.deepdiving.client.lighting.LampIrisHooks;
import com.lorvivik.deepdiving.client.lighting.LampMaterialShader;

import java.util.Optional;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Rewrites each loaded Iris surface shader at most once. */
@Mixin(targets = "net.irisshaders.iris.shaderpack.programs.ProgramSource", remap = false)
abstract class LampProgramSourceMixin {
    /**
     * Null means not yet computed, while an empty Optional is a valid cached result for a program
     * without fragment source, so the check below tests for null rather than presence.
     */
    @Unique private volatile Optional<String> deepdiving$materialSource;
    @Shadow public abstract String getName();

    @Inject(method = "getFragmentSource", at = @At("RETURN"), cancellable = true)
    private void deepdiving$materialSource(CallbackInfoReturnable<Optional<String>> callback) {
        if (deepdiving$materialSource == null) {
            Optional<String> original = callback.getReturnValue();
            // canPatch is read only on the first call, so its answer then fixes this program's
            // returned source for the life of the instance.
            this.deepdiving$materialSource = LampIrisHooks.canPatch()
                    ? original.map(source -> LampMaterialShader.patch(this.getName(), source))
                    : original;
        }
        callback.setReturnValue(deepdiving$materialSource);
    }
}
