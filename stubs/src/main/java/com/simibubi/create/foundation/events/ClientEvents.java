// Stand-in for Create's ClientEvents: the client-side handlers; here the diving helmet's clearer underwater view.
package com.simibubi.create.foundation.events;

import com.simibubi.create.content.equipment.armor.DivingHelmetItem;

import net.minecraft.client.Camera;
import net.minecraft.world.level.material.FogType;
import net.neoforged.neoforge.client.event.ViewportEvent;

public class ClientEvents {
    // A diving helmet pushes underwater fog six times further away; no GL context posts this event.
    public static void getFogDensity(ViewportEvent.RenderFog event) {
        if (clearsFog(event.getCamera())) {
            event.setFarPlaneDistance(event.getFarPlaneDistance() * 6.25f);
            event.setCanceled(true);
        }
    }

    // Forge 1.20.1's form of the same handler.
    public static void getFogDensity(net.minecraftforge.client.event.ViewportEvent.RenderFog event) {
        if (clearsFog(event.getCamera())) {
            event.setFarPlaneDistance(event.getFarPlaneDistance() * 6.25f);
            event.setCanceled(true);
        }
    }

    private static boolean clearsFog(Camera camera) {
        return camera.getFluidInCamera() == FogType.WATER && !camera.getEntity().isSpectator()
                && DivingHelmetItem.isWornBy(camera.getEntity());
    }
}
