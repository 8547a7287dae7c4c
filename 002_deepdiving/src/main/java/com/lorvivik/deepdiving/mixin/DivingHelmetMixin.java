/*
 * Hands underwater breathing for diver-managed players to DiverService instead of Create's helmet
 * logic.
 */
package com.lorvivik.deepdiving.mixin;

import com.lorvivik.deepdiving.diving.DiverService;
import com.simibubi.create.content.equipment.armor.DivingHelmetItem;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Intercepts Create's breatheUnderwater (LivingBreatheEvent) for players
// our diver manages.
@Mixin(value = DivingHelmetItem.class, remap = false)
public abstract class DivingHelmetMixin {

    @Inject(method = "breatheUnderwater", at = @At("HEAD"), cancellable = true)
    private static void deepdiving$breathe(LivingBreatheEvent event, CallbackInfo ci) {
        // Non-player entities, and players the diver service does not manage, fall through to
        // Create's own handler.
        if (event.getEntity() instanceof Player player && DiverService.manages(player)) {
            DiverService.breathe(event);
            // Cancelling after DiverService.breathe stops Create's handler from also processing
            // the same event.
            ci.cancel();
        }
    }
}
