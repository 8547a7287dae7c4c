package com.lorvivik.deepdiving.physiology;

import com.lorvivik.deepdiving.gas.GasMix;

import java.util.Arrays;

/**
 * Simplified Bühlmann-style tissue compartments tracking nitrogen and helium tension.
 */
public final class TissueModel {

    /** Nitrogen half-times in seconds for the four modelled tissues; helium uses 0.38 of each. */
    private static final double[] HALF_TIMES = {60, 180, 480, 1200};

    /** Surface N2 tension (bar). */
    public static final double SURFACE_NITROGEN = 0.7404670000000001;

    /**
     * Public, mutable, and indexed in step with HALF_TIMES. projection() refuses to run while any
     * entry is negative or not finite.
     */
    public final double[] nitrogen = new double[4];
    public final double[] helium = new double[4];

    public TissueModel() {
        Arrays.fill(nitrogen, SURFACE_NITROGEN);
        // helium starts empty
    }

    /** Exposes tissues to a constant gas tension for {@code seconds}. */
    public void step(GasMix mix, double pressure, double seconds) {
        step(mix, pressure, seconds, 1.0);
    }

    /**
     * Exposes tissues to a constant gas tension for {@code seconds}, with inert-gas uptake (a
     * tension above the tissue's) at full speed and elimination (a tension below the tissue's)
     * multiplied by {@code offGasRate}. With {@code offGasRate == 1} this is the classic symmetric model.
     */
    public void step(GasMix mix, double pressure, double seconds, double offGasRate) {
        // Alveolar pressure is ambient pressure minus the fixed water-vapour pressure, then split by
        // the blend's fractions - so a nitrogen-free helium mix still loads helium.
        double inspired = Math.max(0, pressure - 0.0627);
        double n2In = inspired * mix.nitrogenFraction();
        double heIn = inspired * mix.heliumFraction();
        for (int i = 0; i < HALF_TIMES.length; i++) {
            // offGasRate scales only the elapsed time when the gas is being eliminated, so uptake
            // keeps full speed. Each gas in each tissue picks its own direction.
            double dtN = seconds * (n2In < nitrogen[i] ? offGasRate : 1.0);
            nitrogen[i] = approach(nitrogen[i], n2In, dtN, HALF_TIMES[i]);
            double dtHe = seconds * (heIn < helium[i] ? offGasRate : 1.0);
            helium[i] = approach(helium[i], heIn, dtHe, HALF_TIMES[i] * 0.38);
        }
    }

    private static double approach(double current, double target, double seconds, double halfTime) {
        // The gap to the target halves once per half-time. Example: 0.74 toward 3.0 for 60 s at a
        // 60 s half-time gives 3.0 - 2.26 * 0.5 = 1.87. Negative seconds are treated as zero, so
        // they change nothing.
        return target + (current - target) * Math.exp(-Math.log(2) * Math.max(0, seconds) / halfTime);
    }

    /**
     * Simplified Bühlmann M-value line: P_ceiling = (P_inert - a) / b, taking the highest ceiling
     * across all tissues and never below the surface.
     */
    public double ceilingPressure() {
        // Starting at 1.0 means the result is never below surface pressure. Inert 2.1 gives (2.1 -
        // 0.60) / 1.50 = 1.0, exactly the surface.
        double maxCeiling = 1.0;
        for (int i = 0; i < HALF_TIMES.length; i++) {
            double inert = nitrogen[i] + helium[i];
            double ceiling = (inert - 0.60) / 1.50;
            maxCeiling = Math.max(maxCeiling, ceiling);
        }
        return maxCeiling;
    }

    /** Converts the allowed ceiling pressure to a depth in blocks. */
    public double ceilingDepth(double blocksPerAtmosphere) {
        double pressure = ceilingPressure();
        // Example: 1.2 bar at 10 blocks per atmosphere is 2 blocks, rounded up to a 3-block stop.
        // Anything under 0.05 reports no stop.
        double depth = (pressure - 1.0) * blocksPerAtmosphere;
        // Deco stops are shown in 3-block steps.
        return depth < 0.05 ? 0.0 : Math.ceil(depth / 3.0) * 3.0;
    }

    /** How far the ceiling lies above the given pressure, in bar (0 = at or below ceiling). */
    public double supersaturation(double pressure) {
        return Math.max(0.0, ceilingPressure() - pressure);
    }

    /**
     * Returns how many seconds the diver may remain at the current pressure before the tissue
     * ceiling rises above the surface, up to one hour.
     */
    public int noDecoSeconds(GasMix mix, double pressure, double tissueRate) {
        return noDecoSeconds(mix, pressure, tissueRate, 1.0);
    }

    public int noDecoSeconds(GasMix mix, double pressure, double tissueRate,
                             double offGasRate) {
        // The default limit sits just above the 1.0 floor of ceilingPressure(), so a tiny rise in
        // the ceiling does not end the no-deco time.
        return noDecoSeconds(mix, pressure, tissueRate, offGasRate, 1.005);
    }

    /**
     * Returns the no-deco time with an explicit surface ceiling pressure. Zero is returned when the
     * ceiling is already above it or the inputs are invalid.
     */
    public int noDecoSeconds(GasMix mix, double pressure, double tissueRate,
                             double offGasRate, double surfaceCeiling) {
        // Ceilings are never below 1.0, so a limit under 1.0 could never be met.
        if (!Double.isFinite(surfaceCeiling) || surfaceCeiling < 1.0) return 0;
        if (ceilingPressure() > surfaceCeiling) return 0;

        // Each projection step covers tissueRate seconds, so the counts below are steps and equal
        // seconds only when tissueRate is 1.
        Projection projection = projection(mix, pressure, tissueRate, offGasRate);
        if (projection == null) return 0;
        // This shortcut skips the 3600-step loop when no tissue can ever cross the limit.
        if (projection.cannotExceed(surfaceCeiling)) return 3600;
        for (int second = 1; second <= 3600; second++) {
            projection.advance();
            if (projection.ceiling() > surfaceCeiling) {
                // This is the last step whose ceiling was still within the limit.
                return second - 1;
            }
        }
        return 3600;
    }

    /**
     * Returns the number of projection steps the current compartments need, given the supplied
     * ambient conditions, to clear the target ceiling, up to 3600 steps. A value of zero means they
     * are already clear; -1 means they do not clear within that horizon.
     */
    public int secondsToCeiling(GasMix mix, double pressure,
                                double tissueRate,
                                double offGasRate, double targetPressure) {
        if (!Double.isFinite(targetPressure) || targetPressure < 1.0) return -1;
        Projection projection = projection(mix, pressure, tissueRate, offGasRate);
        if (projection == null) return -1;
        // This check runs before cannotClear so that compartments that are already clear report 0
        // rather than -1.
        if (projection.ceiling() <= targetPressure) return 0;
        if (projection.cannotClear(targetPressure)) return -1;
        for (int second = 1; second <= 3600; second++) {
            projection.advance();
            if (projection.ceiling() <= targetPressure) return second;
        }
        return -1;
    }

    /**
     * Returns null for invalid arguments or corrupt compartments. Callers map null to 0 or -1.
     */
    private Projection projection(GasMix mix, double pressure, double tissueRate,
                                  double offGasRate) {
        if (mix == null || !Double.isFinite(pressure) || pressure < 1.0
                || !Double.isFinite(tissueRate) || tissueRate <= 0.0
                || !Double.isFinite(offGasRate) || offGasRate <= 0.0) {
            return null;
        }
        for (int i = 0; i < HALF_TIMES.length; i++) {
            if (!Double.isFinite(nitrogen[i]) || !Double.isFinite(helium[i])
                    || nitrogen[i] < 0.0 || helium[i] < 0.0) {
                return null;
            }
        }
        return new Projection(mix, pressure, tissueRate, offGasRate);
    }

    /** Copy of the compartments advanced at a fixed pressure, one step per {@code advance()}. */
    private final class Projection {
        /**
         * Clones, so projecting never changes the live compartments.
         */
        final double[] n = nitrogen.clone();
        final double[] h = helium.clone();
        final double[] nDecay = new double[HALF_TIMES.length];
        final double[] hDecay = new double[HALF_TIMES.length];
        final double targetN;
        final double targetH;

        Projection(GasMix mix, double pressure, double tissueRate, double offGasRate) {
            double alveolar = Math.max(0.0, pressure - 0.0627);
            targetN = alveolar * mix.nitrogenFraction();
            targetH = alveolar * mix.heliumFraction();
            for (int i = 0; i < HALF_TIMES.length; i++) {
                // The direction is fixed from the starting tension. Each tension moves toward its
                // target without crossing it, so the choice stays valid for every later step.
                nDecay[i] = Math.exp(-Math.log(2) * tissueRate
                        * (targetN < n[i] ? offGasRate : 1.0) / HALF_TIMES[i]);
                hDecay[i] = Math.exp(-Math.log(2) * tissueRate
                        * (targetH < h[i] ? offGasRate : 1.0) / (HALF_TIMES[i] * 0.38));
            }
        }

        void advance() {
            for (int i = 0; i < HALF_TIMES.length; i++) {
                n[i] = targetN + (n[i] - targetN) * nDecay[i];
                h[i] = targetH + (h[i] - targetH) * hDecay[i];
            }
        }

        double ceiling() {
            double max = 1.0;
            for (int i = 0; i < HALF_TIMES.length; i++) {
                max = Math.max(max, (n[i] + h[i] - 0.60) / 1.50);
            }
            return max;
        }

        /**
         * A tension stays between its start and its target, so the larger of the two bounds it.
         * The answer is conservative: false does not mean the limit will be exceeded.
         */
        boolean cannotExceed(double pressureCeiling) {
            double a = pressureCeiling * 1.50 + 0.60;
            for (int i = 0; i < HALF_TIMES.length; i++) {
                if (Math.max(n[i], targetN) + Math.max(h[i], targetH) > a) return false;
            }
            return true;
        }

        /**
         * The smaller of start and target is the lowest a tension can reach. If even that sum
         * exceeds the limit for any one tissue, its ceiling never drops to the target.
         */
        boolean cannotClear(double pressureTarget) {
            double a = pressureTarget * 1.50 + 0.60;
            for (int i = 0; i < HALF_TIMES.length; i++) {
                if (Math.min(n[i], targetN) + Math.min(h[i], targetH) > a) return true;
            }
            return false;
        }
    }

    /** Maximum per-tissue inert-gas loading, a simple proxy for decompression risk. */
    public double maximumLoading() {
        double max = 0.0;
        for (int i = 0; i < HALF_TIMES.length; i++) {
            max = Math.max(max, nitrogen[i] + helium[i]);
        }
        return max;
    }
}
