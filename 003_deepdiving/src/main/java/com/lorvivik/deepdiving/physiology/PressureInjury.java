/*
 * Advances a 0-100 pressure-injury score by one step from the excess of ambient pressure over a
 * rating and its rise since the previous sample. Fast rises past the rating add a shock term, and
 * a step can be flagged catastrophic.
 */
package com.lorvivik.deepdiving.physiology;

import com.lorvivik.deepdiving.util.Bounds;

/** Pressure-injury accounting, including sudden pressure shocks. */
public final class PressureInjury {
  public record Result(double injury, double shock, boolean catastrophic) {}

  public static Result step(double previousInjury, double previousAta, double currentAta,
      double ratingAta, boolean submerged, boolean sampleHistoryValid,
      boolean shockRuptureEnabled, double shockStartAtaPerSecond, boolean catastrophicEnabled,
      double catastrophicAtaPerSecond, double catastrophicExcessAta, double severityMultiplier) {
    final double excess = submerged ? Math.max(0.0, currentAta - ratingAta) : 0.0;
    // Without valid history, or while not submerged, the rise is 0, so no shock can occur.
    final double rate = sampleHistoryValid && submerged
        ? Math.max(0.0, currentAta - previousAta) : 0.0;

    double shock = 0.0;
    if (shockRuptureEnabled && excess > 0.0 && rate >= shockStartAtaPerSecond) {
      shock = Math.min(100.0, Math.min(rate, excess) * 4.0 * severityMultiplier);
    }
    final boolean fatal = catastrophicEnabled && shock > 0.0
        && rate >= catastrophicAtaPerSecond && excess >= catastrophicExcessAta;

    // Example: an excess of 10 with multiplier 1 adds min(20, 14) = 14; with no excess the score
    // recovers 5 per step, not scaled.
    final double delta = excess > 0.0 ? Math.min(20.0, excess * 1.4) * severityMultiplier : -5.0;
    return new Result(Bounds.clamp(previousInjury + delta + shock, 0.0, 100.0), shock, fatal);
  }

  private PressureInjury() {}
}
