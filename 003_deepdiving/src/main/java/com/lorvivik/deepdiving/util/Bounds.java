/*
 * Clamp helpers that throw IllegalArgumentException for inverted bounds and otherwise return value
 * limited to the range from min to max.
 */
package com.lorvivik.deepdiving.util;

/** Java 17 stand-in for Java 21's Math.clamp, with the same overloads and the same results. */
public final class Bounds {
    /**
     * min and max are ints, so the result always fits: clamp(5_000_000_000L, 0, 255) gives 255.
     */
    public static int clamp(long value, int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException(min + " > " + max);
        }
        return (int) Math.min(max, Math.max(value, min));
    }

    public static long clamp(long value, long min, long max) {
        if (min > max) {
            throw new IllegalArgumentException(min + " > " + max);
        }
        return Math.min(max, Math.max(value, min));
    }

    public static double clamp(double value, double min, double max) {
        // Checks run only when min < max fails: a NaN bound or min above max throws, equal bounds
        // pass, and Double.compare ranks 0.0 above -0.0, so clamp(x, 0.0, -0.0) throws.
        if (!(min < max)) {
            if (Double.isNaN(min)) throw new IllegalArgumentException("min is NaN");
            if (Double.isNaN(max)) throw new IllegalArgumentException("max is NaN");
            if (Double.compare(min, max) > 0) throw new IllegalArgumentException(min + " > " + max);
        }
        return Math.min(max, Math.max(value, min));
    }

    public static float clamp(float value, float min, float max) {
        if (!(min < max)) {
            if (Float.isNaN(min)) throw new IllegalArgumentException("min is NaN");
            if (Float.isNaN(max)) throw new IllegalArgumentException("max is NaN");
            if (Float.compare(min, max) > 0) throw new IllegalArgumentException(min + " > " + max);
        }
        return Math.min(max, Math.max(value, min));
    }

    private Bounds() {
    }
}
