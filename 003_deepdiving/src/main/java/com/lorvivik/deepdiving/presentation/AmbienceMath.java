package com.lorvivik.deepdiving.presentation;

import com.lorvivik.deepdiving.util.Bounds;

/** Pure, stateless math for water ambience: smooth depth fades, bounded particle counts, and
 * cue delays. */
public final class AmbienceMath {

    /** Monotonic smoothstep 0 at {@code start}, 1 at {@code full}; both edges clamp. */
    public static float depthBlend(double depth, double start, double full) {
        // A span of at least 1 avoids dividing by zero when full <= start.
        double span = Math.max(1.0, full - start);
        double t = Bounds.clamp((depth - start) / span, 0.0, 1.0);
        return (float) (t * t * (3.0 - 2.0 * t));
    }

    /** Particle budget {@code limit} (capped at 256) scaled by a density in [0, 1] and a 0..1 depth
     * blend. Always within [0, limit]. */
    public static int particleTarget(int limit, double density, float depthBlend) {
        int safeLimit = Bounds.clamp(limit, 0, 256);
        double q = Bounds.clamp(density, 0.0, 1.0);
        double d = Bounds.clamp(depthBlend, 0.0F, 1.0F);
        return Bounds.clamp((int) Math.round(safeLimit * q * d), 0, safeLimit);
    }

    /** Ticks until the next ambient cue. Deep cues wait longer; frequency 0 or below means no
     * schedule; higher frequency (capped at 3) shortens the wait, never below 200 ticks. */
    public static int cueDelay(boolean deep, double frequency, double random01) {
        if (frequency <= 0.0) return Integer.MAX_VALUE;
        // Example: shallow, random01 0.5 and frequency 1 give 60 s, which is 1200 ticks. Shallow
        // with random01 0 and frequency 3 gives exactly the 200-tick floor.
        double seconds = deep ? 60.0 + 120.0 * random01 : 30.0 + 60.0 * random01;
        return (int) Bounds.clamp(Math.round(seconds * 20.0 / Math.min(frequency, 3.0)), 200L, Integer.MAX_VALUE);
    }

    private AmbienceMath() {
    }

    /** Raises the packed light's low 16 bits to at least 48 for luminous particles. */
    public static int particleLight(int packedLight, boolean luminous) {
        if (!luminous) return packedLight;
        // Only the low 16 bits are raised. The high bits pass through unchanged.
        int block = Math.max(packedLight & 0xFFFF, 48);
        return (packedLight & ~0xFFFF) | block;
    }
}
