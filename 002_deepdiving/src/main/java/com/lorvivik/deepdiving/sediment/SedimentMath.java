/*
 * Pure formulas behind sediment disturbance. A speed threshold and a movement intensity decide
 * whether, and how strongly, movement stirs the bed. A cloud's density is an age envelope times a
 * radial falloff, with helpers to cap density and turn it into a particle spawn chance.
 */
package com.lorvivik.deepdiving.sediment;

/** Sediment equations. */
public final class SedimentMath {
    public static double minimumSpeed(double configuredSwimSpeed, boolean creeping) {
        return configuredSwimSpeed * (creeping ? 0.25 : 1.0);
    }

    public static double movementIntensity(double horizontalBlocksPerTick, boolean careful,
                                           boolean equippedWithFins, double carefulMultiplier,
                                           double finsMultiplier) {
        double baseline = 0.12;
        // Speed is measured against 0.12 blocks per tick, so 0.06 gives 0.5. Clamping holds the
        // value between 0.45 and 1.5 before the multipliers apply.
        double intensity = Math.clamp(horizontalBlocksPerTick / baseline, 0.45, 1.5);
        if (careful) {
            intensity *= carefulMultiplier;
        }
        if (equippedWithFins) {
            intensity *= finsMultiplier;
        }
        return intensity;
    }

    public static double cloudEnvelope(double age, double lifetime) {
        if (age < 0.0 || age >= lifetime) {
            return 0.0;
        }
        double riseFraction = 0.6;
        // The rise reaches 1 after 0.6 age units while the decay falls quadratically to 0 at
        // lifetime. For example, age 0.3 with lifetime 3 gives 0.5 × 0.81 = 0.405.
        double rise = Math.min(1.0, age / riseFraction);
        double decay = 1.0 - age / lifetime;
        return rise * decay * decay;
    }

    public static double radialDensity(double distanceSquared, double radius) {
        double x = distanceSquared / (radius * radius);
        // Falloff is quadratic in distance, so a point at half the radius gives 0.75 and anything
        // at or beyond the radius gives 0.
        return Math.max(0.0, 1.0 - x);
    }

    public static double cappedDensity(double density, double maximumVisibleDensity) {
        return Math.max(0.0, Math.min(maximumVisibleDensity, density));
    }

    /** Chance of spawning a particle, saturating as density grows. */
    public static double spawnChance(double density) {
        double effective = Math.clamp(density * 20.0, 0.0, 1.0);
        double flowSuppression = Math.clamp(0.10 + 0.45 * density, 0.0, 1.0);
        // Low densities are strongly suppressed: density 0.02 gives 0.4 × 0.109 ≈ 0.044. From
        // density 0.05 upward the first factor is already 1.
        return effective * flowSuppression;
    }

    private SedimentMath() {
    }
}
