/*
 * Pure helpers for floating motion: a sinusoidal bob around a base height capped by headroom, and
 * a damped horizontal pull toward a target.
 */
package com.lorvivik.deepdiving.physiology;

public final class BuoyancyMotion {
    public static double bobTarget(double baseY, long gameTime, double safeRoomAbove) {
        // The period is 160 ticks and the amplitude 0.30; downward offsets pass unchanged, while
        // upward ones stop at the non-negative headroom.
        double offset = 0.30D * Math.sin(gameTime * Math.PI * 2.0D / 160.0D);
        return baseY + Math.min(Math.max(0.0D, safeRoomAbove), offset);
    }

    public static double horizontal(double current, double absolute) {
        if (!Double.isFinite(current) || !Double.isFinite(absolute)) return 0.0D;
        return Math.clamp((absolute - current) * 0.12D, -0.025D, 0.025D);
    }

    private BuoyancyMotion() {}
}
