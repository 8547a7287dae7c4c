/*
 * Hands Create's diving-helmet breathing to DiverService for managed players and leaves it to
 * Create for every other entity.
 */
package com.lorvivik.deepdiving.mixin;

import com.lorvivik.deepdiving.diving.DiverService;
import com.simibubi.create.content.equipment.armor.DivingHelmetItem;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingBreatheEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DivingHelmetItem.class, remap = false)
public abstract class DivingHelmetMixin {
    /** Replace Create's air tick for players the diver service manages. */
    @Inject(method = "breatheUnderwater", at = @At("HEAD"), cancellable = true)
    private static void deepdiving$breathe(LivingBreatheEvent event, CallbackInfo ci) {
        // Non-players, and players DiverService does not manage, fall through to Create's original
        // method.
        if (event.getEntity() instanceof Player player && DiverService.manages(player)) {
            DiverService.breathe(event);
            // Cancelling after breathe keeps Create's air handling from also running on the same
            // event.
            ci.cancel();
        }
    }
}
