/*
 * Callback supplying a list of client light sources for a camera position and partial tick.
 */
package com.FenraNo.illuminationapi.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

@FunctionalInterface
public interface ClientLightProvider {
    List<ClientLightSource> collect(Minecraft minecraft, Vec3 cameraPos, float partialTick);
}
