/*
 * Cancels Create's getFogDensity handler for helmet wearers in water fog when the config disallows
 * helmet vision.
 */
package com.lorvivik.deepdiving.mixin;

import com.lorvivik.deepdiving.config.DivingConfig;
import com.simibubi.create.content.equipment.armor.DivingHelmetItem;
import com.simibubi.create.foundation.events.ClientEvents;

import net.minecraft.client.Camera;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.client.event.ViewportEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ClientEvents.class, remap = false)
abstract class CreateHelmetVisionMixin {
    @Inject(method = "getFogDensity", at = @At("HEAD"), cancellable = true)
    private static void deepdiving$helmetVision(ViewportEvent.RenderFog event, CallbackInfo ci) {
        // When the config allows it, Create's handler runs unchanged.
        if (DivingConfig.allowCreateHelmetVision()) return;
        Camera camera = event.getCamera();
        // Cancels only if all three hold: the camera's fog type is WATER, the camera entity fails
        // m_5833_, and it wears a DivingHelmetItem. The rest of getFogDensity is then skipped.
        if (camera.m_167685_() == FogType.WATER && !camera.m_90592_().m_5833_() && DivingHelmetItem.isWornBy(camera.m_90592_())) ci.cancel();
    }
}
