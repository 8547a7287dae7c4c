/*
 * Computes horizontal motion that keeps a buoyant, non-steering player near an anchor point.
 * Static fields carry the anchor between calls, so it expects one call per game tick. A skipped or
 * repeated tick, a new level, a mode change or any steering input drops the anchor, and drifting
 * more than 8 blocks replaces it.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.physiology.BuoyancyMotion;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

/** Holds an idle player's horizontal position in place, with a slight slow sway, while buoyant. */
final class BuoyancyClient {
    private static long lastTick = Long.MIN_VALUE;
    private static int previousMode;
    private static boolean captured;
    private static double x;
    private static double z;
    static Vec3 horizontal(Vec3 motion, int mode) {
        Minecraft mc = Minecraft.getInstance();
        long time = mc.level.getGameTime();
        boolean moving = Math.abs(mc.player.input.forwardImpulse) > .01 || Math.abs(mc.player.input.leftImpulse) > .01;
        if (previousLevel != mc.level || time != lastTick + 1 || previousMode != mode) captured = false;
        previousLevel = mc.level; previousMode = mode; lastTick = time;
        if (moving) { captured = false; return motion; }
        if (!captured || Math.abs(mc.player.getX() - x) + Math.abs(mc.player.getZ() - z) > 8) { x = mc.player.getX(); z = mc.player.getZ(); captured = true; }
        // Targets sway around the anchor; at game time 90 the X target is x + .04, since
        // sin(90·2π/360) = 1.
        return new Vec3(BuoyancyMotion.horizontal(mc.player.getX(), x + .04 * Math.sin(time * Math.PI * 2 / 360)), motion.y, BuoyancyMotion.horizontal(mc.player.getZ(), z + .03 * Math.cos(time * Math.PI * 2 / 440)));
    }
    private static ClientLevel previousLevel;
    private BuoyancyClient() {}
}
