/*
 * Stateless ambience calculations: particle counts scaled by density and a smoothstep depth blend,
 * a randomized cue delay in ticks, and a floor on part of a packed light value for luminous
 * particles.
 */
package com.lorvivik.deepdiving.presentation;

/** Pure ambience calculations. */
public final class AmbienceMath {
    public static int particleTarget(int limit, double density, float depthBlend) {
        int sources = Math.clamp(limit, 0, 256);
        double scaledDensity = Math.clamp(density, 0.0, 1.0);
        double scaledDepth = Math.clamp(depthBlend, 0.0F, 1.0F);
        // Every factor is clamped first, so limit 300, density 0.5 and blend 0.5 give 256 × 0.25 =
        // 64; the result never exceeds the clamped limit.
        return Math.clamp((int) Math.round(sources * scaledDensity * scaledDepth), 0, sources);
    }

    public static float depthBlend(double depth, double surface, double fullEffectDepth) {
        double range = Math.max(1.0, fullEffectDepth - surface);
        double progress = Math.clamp((depth - surface) / range, 0.0, 1.0);
        // Smoothstep of the clamped progress, so halfway gives 0.5. The range floor of 1 avoids
        // dividing by zero when both depths match.
        return (float) (progress * progress * (3.0 - 2.0 * progress));
    }

    /** Base delay is randomly scattered between thirty seconds and three minutes, scaled by frequency. */
    public static int cueDelay(boolean deep, double frequency, double randomUnit) {
        if (frequency <= 0.0) {
            return Integer.MAX_VALUE;
        }
        double averageSeconds = deep ? 60.0 + randomUnit * 120.0 : 30.0 + randomUnit * 60.0;
        // Seconds become ticks at 20 per second, and frequency is capped at 3. For example,
        // shallow with randomUnit 0 and frequency 1 gives 600 ticks. The result is never below
        // 200.
        return Math.clamp(Math.round((averageSeconds * 20.0) / Math.min(frequency, 3.0)), 200, Integer.MAX_VALUE);
    }

    public static int particleLight(int sourcePacked, boolean luminous) {
        if (!luminous) {
            return sourcePacked;
        }
        // Only the low 16 bits are raised, to at least 48; the high 16 bits pass through
        // unchanged.
        int block = Math.max(sourcePacked & 0xFFFF, 48);
        return (sourcePacked & 0xFFFF0000) | block;
    }

    private AmbienceMath() {
    }
}
