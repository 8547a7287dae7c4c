/*
 * Models pressure in atmospheres as a function of depth, with depthAtPressure as the inverse.
 * LINEAR adds one atmosphere per scale metres; REFERENCE follows a power curve that reaches
 * referencePressure at depth scale. parse reads a six-field pipe-separated config entry into a
 * dimension override, and validEntry reuses it, so validation and loading accept exactly the same
 * strings.
 */
package com.lorvivik.deepdiving.config;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

public record PressureProfile(Mode mode, double scale, double referencePressure, double exponent, Integer surfaceY) {
    public enum Mode { LINEAR, REFERENCE }

    /**
     * The compact constructor rejects bad values at construction, including parse. surfaceY is not
     * checked; null makes depth sampling scan for the surface.
     */
    public PressureProfile {
        if (mode == null || !Double.isFinite(scale) || scale <= 0 || scale > 65_536
                || !Double.isFinite(referencePressure) || referencePressure <= 1
                || referencePressure > 1000 || !Double.isFinite(exponent) || exponent < 0.25
                || exponent > 4) {
            throw new IllegalArgumentException("Invalid pressure profile");
        }
    }

    public double pressure(double depth) {
        double normal = Math.max(0, depth) / scale;
        // Example: REFERENCE with scale 100, reference 5 and exponent 2 at depth 50 gives normal
        // 0.5, additional 4 × 0.25 = 1, and pressure 2.
        double additional = mode == Mode.LINEAR ? normal : (referencePressure - 1) * Math.pow(normal, exponent);
        // The result is capped at 1000, the same upper bound allowed for referencePressure.
        // Negative depths count as 0, so the minimum is 1.
        return Math.min(1000, 1 + additional);
    }

    public double depthAtPressure(double pressure) {
        // Pressures at or below 1 give depth 0. Example: LINEAR with scale 10 at pressure 3 gives
        // 2 × 10 = 20 metres.
        double additional = Math.max(0, pressure - 1);
        return scale * (mode == Mode.LINEAR ? additional
                : Math.pow(additional / (referencePressure - 1), 1 / exponent));
    }

    public record DimensionOverride(ResourceLocation dimension, PressureProfile profile) {}

    /** Grammar: dimension|linear or reference|ATM metres|reference atm|exponent|surface Y/AUTO */
    public static DimensionOverride parse(String entry) {
        // The -1 limit keeps trailing empty fields, so the count reflects every separator and an
        // empty last field reaches parsing.
        String[] f = entry.split("\\|", -1);
        if (f.length != 6) throw new IllegalArgumentException("Expected six profile fields");
        // AUTO, in any letter case, stores a null surface; anything else must parse as an integer.
        Integer surface = f[5].trim().equalsIgnoreCase("AUTO") ? null : Integer.parseInt(f[5].trim());
        return new DimensionOverride(ResourceLocation.parse(f[0].trim()),
                new PressureProfile(Mode.valueOf(f[1].trim().toUpperCase(Locale.ROOT)),
                        Double.parseDouble(f[2].trim()), Double.parseDouble(f[3].trim()),
                        Double.parseDouble(f[4].trim()), surface));
    }

    public static boolean validEntry(Object entry) {
        if (!(entry instanceof String value)) return false;
        // Any RuntimeException counts as invalid: a wrong field count, an unknown mode, a bad
        // number or resource location, or the constructor's range check.
        try { parse(value); return true; } catch (RuntimeException ignored) { return false; }
    }
}
