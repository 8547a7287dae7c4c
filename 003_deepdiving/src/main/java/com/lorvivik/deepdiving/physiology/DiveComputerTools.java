/*
 * Derives gauge readings: remaining gas time as gas over consumption, and ascent rate as a
 * fraction of the safe rate, capped at 2.
 */
package com.lorvivik.deepdiving.physiology;

import com.lorvivik.deepdiving.util.Bounds;

/** Helpers supporting the dive-computer gauges. */
public final class DiveComputerTools {
  public static double gasSeconds(double gas, double downstreamConsumption) {
    if (!Double.isFinite(gas) || gas < 0.0
        || !Double.isFinite(downstreamConsumption) || downstreamConsumption <= 0.0) {
      // -1 marks an unusable reading, distinct from the real 0 returned when gas is empty.
      return -1.0;
    }
    return gas / downstreamConsumption;
  }

  public static double ascentFraction(double ascentRate, double safeAscentRate) {
    if (!Double.isFinite(ascentRate) || !Double.isFinite(safeAscentRate) || safeAscentRate <= 0.0) {
      return 0.0;
    }
    return Bounds.clamp(ascentRate / safeAscentRate, 0.0, 2.0);
  }

  private DiveComputerTools() {}
}
