/*
 * Filters which entities EntityShadowCaster.emitEntity adds to a lamp's shadow pass, based on
 * LampRenderer's casting owner and LampConfig.ENTITY_SHADOWS.
 */
package com.lorvivik.deepdiving.mixin;

import com.lorvivik.deepdiving.client.lighting.LampRenderer;
import com.lorvivik.deepdiving.config.LampConfig;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.lorvivik.deepdiving.client.illumination.EntityShadowCaster", remap = false)
abstract class LampEntityShadowMixin {
    /** Keeps the lamp's owner, and every entity when entity shadows are off, out of lamp shadows. */
    @Inject(method = "emitEntity", at = @At("HEAD"), cancellable = true)
    private static void deepdiving$excludeEmitter(EntityRenderDispatcher dispatcher, Entity entity, Vec3 origin,
            float partialTick, @Coerce Object geometry,
            @Coerce Object statistics, CallbackInfoReturnable<Boolean> callback) {
        // A null owner means no lamp is casting, and emitEntity then runs unchanged.
        Entity owner = LampRenderer.castingOwner();
        // Returning false skips the method body. With ENTITY_SHADOWS on only the owner is skipped,
        // and with it off every entity is. @Coerce lets the geometry and statistics parameters be
        // taken as Object.
        if (owner != null && (entity == owner || !LampConfig.ENTITY_SHADOWS.get())) callback.setReturnValue(false);
    }
}
