/*
 * Keeps a player who gives no movement input near a fixed horizontal anchor, with a slow sway, by
 * rewriting the horizontal part of a motion vector. The anchor lives in static state shared across
 * calls and is kept only while calls come on consecutive game ticks in the same level and mode.
 * Any input, a skipped tick, a level or mode change, or drifting more than 8 blocks away sets a
 * new anchor.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.physiology.BuoyancyMotion;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

final class BuoyancyClient {
    private static long lastTick = Long.MIN_VALUE;
    private static int previousMode;
    private static boolean captured;
    private static double x;
    private static double z;
    private static ClientLevel previousLevel;

    static Vec3 horizontal(Vec3 motion, int mode) {
        Minecraft mc = Minecraft.m_91087_();
        long time = mc.f_91073_.m_46467_();
        boolean moving = Math.abs(mc.f_91074_.f_108618_.f_108567_) > 0.01 || Math.abs(mc.f_91074_.f_108618_.f_108566_) > 0.01;
        // lastTick starts at Long.MIN_VALUE, so the first call never matches and always captures
        // fresh.
        if (previousLevel != mc.f_91073_ || time != lastTick + 1 || previousMode != mode) {
            captured = false;
        }
        previousLevel = mc.f_91073_;
        previousMode = mode;
        lastTick = time;
        if (moving) {
            captured = false;
            return motion;
        }
        if (!captured || Math.abs(mc.f_91074_.m_20185_() - x) + Math.abs(mc.f_91074_.m_20189_() - z) > 8.0) {
            x = mc.f_91074_.m_20185_();
            z = mc.f_91074_.m_20189_();
            captured = true;
        }
        // Targets sway around the anchor: x by 0.04 over 360 ticks, z by 0.03 over 440; at tick 90
        // the x target is anchor + 0.04.
        return new Vec3(
                BuoyancyMotion.horizontal(mc.f_91074_.m_20185_(), x + 0.04 * Math.sin(time * Math.PI * 2.0 / 360.0)),
                motion.f_82480_,
                BuoyancyMotion.horizontal(mc.f_91074_.m_20189_(), z + 0.03 * Math.cos(time * Math.PI * 2.0 / 440.0)));
    }

    private BuoyancyClient() {
    }
}
