/*
 * Maps depth in blocks to pressure in atmospheres with either a linear curve or a curve tuned to a
 * reference pressure, and inverts that mapping. It also parses per-dimension overrides from
 * pipe-separated config strings. The compact constructor rejects any out-of-range field, and both
 * parse and validEntry rely on that exception to refuse bad entries. A null surfaceY, written as
 * AUTO, leaves the surface height unset.
 */
package com.lorvivik.deepdiving.config;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

public record PressureProfile(PressureProfile.Mode mode, double scale, double referencePressure,
                              double exponent, Integer surfaceY) {
    public enum Mode { LINEAR, REFERENCE }

    /**
     * These bounds keep the maths finite. referencePressure above 1 keeps the divisor in
     * depthAtPressure non-zero, and an exponent of at least 0.25 keeps 1/exponent at most 4.
     */
    public PressureProfile(Mode mode, double scale, double referencePressure,
                           double exponent, Integer surfaceY) {
        if (mode == null || !Double.isFinite(scale) || scale <= 0 || scale > 65_536
                || !Double.isFinite(referencePressure) || referencePressure <= 1 || referencePressure > 1_000
                || !Double.isFinite(exponent) || exponent < 0.25 || exponent > 4) {
            throw new IllegalArgumentException("Invalid pressure profile");
        }
        this.mode = mode;
        this.scale = scale;
        this.referencePressure = referencePressure;
        this.exponent = exponent;
        this.surfaceY = surfaceY;
    }

    /**
     * LINEAR adds one atmosphere per scale blocks: scale 10 at depth 25 gives 3.5. REFERENCE
     * reaches referencePressure exactly at depth equal to scale and bends the curve by exponent:
     * reference 5, exponent 2 and depth half of scale give 1 + 4 × 0.25 = 2. Negative depth counts
     * as zero, and the result is capped at 1000.
     */
    public double pressure(double depth) {
        var ratio = Math.max(0, depth) / scale;
        var extra = mode == Mode.LINEAR ? ratio : (referencePressure - 1) * Math.pow(ratio, exponent);
        return Math.min(1_000, 1 + extra);
    }

    /**
     * Inverts pressure but ignores the 1000 cap. Any pressure at or below 1 maps to depth 0.
     */
    public double depthAtPressure(double pressure) {
        var ratio = Math.max(0, pressure - 1);
        return scale * (mode == Mode.LINEAR ? ratio
                : Math.pow(ratio / (referencePressure - 1), 1 / exponent));
    }

    public record DimensionOverride(ResourceLocation dimension, PressureProfile profile) {}
    public static DimensionOverride parse(String value) {
        // A limit of -1 keeps trailing empty fields. An empty last field therefore passes the
        // six-field count and then fails at number parsing. Fields are ordered
        // dimension|mode|scale|reference|exponent|surface.
        var pieces = value.split("\\|", -1);
        if (pieces.length != 6) throw new IllegalArgumentException("Expected six profile fields");
        final var dimension = new ResourceLocation(pieces[0].trim());
        final var mode = Mode.valueOf(pieces[1].trim().toUpperCase(Locale.ROOT));
        final Integer surface = pieces[5].trim().equalsIgnoreCase("AUTO") ? null : Integer.valueOf(pieces[5].trim());
        return new DimensionOverride(dimension, new PressureProfile(mode,
                Double.parseDouble(pieces[2].trim()), Double.parseDouble(pieces[3].trim()),
                Double.parseDouble(pieces[4].trim()), surface));
    }

    /**
     * Returns false for non-strings and for any text that makes parse throw, such as an unknown
     * mode or a malformed number.
     */
    public static boolean validEntry(Object value) {
        if (!(value instanceof String text)) return false;
        try { parse(text); return true; } catch (RuntimeException ignored) { return false; }
    }
}
