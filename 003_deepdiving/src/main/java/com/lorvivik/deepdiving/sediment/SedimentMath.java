/*
 * Stateless formulas for sediment: movement speed thresholds and intensity, the density envelope
 * of a cloud over time, its radial falloff, and the chance of spawning from a density.
 */
package com.lorvivik.deepdiving.sediment;

import com.lorvivik.deepdiving.util.Bounds;

public final class SedimentMath {
    public static double minimumSpeed(double swimmingSpeed, boolean grounded) {
        return swimmingSpeed * (grounded ? 0.25 : 1.0);
    }

    public static double movementIntensity(double speed, boolean careful, boolean fins,
                                           double carefulMultiplier, double finsMultiplier) {
        // Speed is scaled so that 0.12 maps to 1, then clamped to 0.45..1.5 before the optional
        // multipliers are applied. For example, speed 0.24 gives 2, which clamps to 1.5.
        double intensity = Bounds.clamp(speed / 0.12, 0.45, 1.5);
        if (careful) intensity *= carefulMultiplier;
        if (fins) intensity *= finsMultiplier;
        return intensity;
    }

    /** Builds up until an age of 0.6, then fades quadratically until the lifetime ends. */
    public static double cloudEnvelope(double age, double lifetime) {
        if (age < 0 || age >= lifetime) return 0;
        double growth = Math.min(1, age / 0.6);
        double remaining = 1 - age / lifetime;
        return growth * remaining * remaining;
    }

    public static double radialDensity(double distanceSquared, double radius) {
        // Density falls linearly in squared distance. At half the radius it is 0.75, and at the
        // edge or beyond it is 0.
        double radialFraction = distanceSquared / (radius * radius);
        return Math.max(0, 1 - radialFraction);
    }

    public static double cappedDensity(double density, double limit) {
        return Math.max(0, Math.min(limit, density));
    }

    public static double spawnChance(double density) {
        // Both factors are clamped to 0..1. Density 0.02 gives settling 0.4 times concentration
        // 0.109, about 0.044.
        double settling = Bounds.clamp(density * 20, 0, 1);
        double concentration = Bounds.clamp(0.10 + density * 0.45, 0, 1);
        return settling * concentration;
    }

    private SedimentMath() {}
}
