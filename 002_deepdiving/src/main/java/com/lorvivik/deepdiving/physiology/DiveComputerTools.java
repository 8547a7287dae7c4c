/*
 * Dive-computer arithmetic for remaining gas time and ascent rate as a fraction of the allowed
 * rate, with sentinels for non-finite or non-positive input.
 */
package com.lorvivik.deepdiving.physiology;

public final class DiveComputerTools {
    public static double gasSeconds(double gas, double respiratoryCost) {
        // Returns -1 when time cannot be computed.
        return !Double.isFinite(gas) || gas < 0.0D || !Double.isFinite(respiratoryCost) || respiratoryCost <= 0.0D ? -1.0D : gas / respiratoryCost;
    }

    public static double ascentFraction(double ascentRate, double allowed) {
        if (!Double.isFinite(ascentRate) || !Double.isFinite(allowed) || allowed <= 0.0D) return 0.0D;
        // Capped at 2, so rates beyond twice the limit all read the same.
        return Math.clamp(ascentRate / allowed, 0.0D, 2.0D);
    }

    private DiveComputerTools() {}
}
