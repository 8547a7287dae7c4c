package com.lorvivik.deepdiving.physiology;

import com.lorvivik.deepdiving.config.PressureProfile;
import com.lorvivik.deepdiving.gas.GasMix;

/** Helpers for dynamic 3-metre decompression-stop state. */
public final class DecompressionStops {
  /** Returns the next 3-metre stop depth, or zero when no stop is required. */
  public static double depth(TissueModel tissues, PressureProfile profile) {
    final double meters = profile.depthAtPressure(tissues.ceilingPressure());
    // Ceilings shallower than 0.05 m count as no stop, so a tiny residual ceiling does not demand
    // a 3 m stop.
    if (meters < 0.05) {
      return 0.0;
    }
    // Rounds up to a multiple of 3: a 4.1 m ceiling gives a 6 m stop.
    return Math.ceil(meters / 3.0) * 3.0;
  }

  /** Returns the seconds until the next shallower stop clears, or -1 while the diver is not at the stop. */
  public static int secondsToNextStop(TissueModel tissues, PressureProfile profile, GasMix mix,
      double ambientPressure, double currentDepth, double tissueRate,
      double offGasRate, boolean active) {
    final double stop = depth(tissues, profile);
    if (stop == 0.0) {
      return 0;
    }
    // Being up to 0.05 m shallower than the stop still counts as at it, and any depth below it
    // always does.
    final boolean atStop = active && !(currentDepth + 0.05 < stop);
    if (!atStop) {
      return -1;
    }
    final double shallower = stop - 3.0;
    // For the last stop the target is just under 0.05 m, the cutoff at which depth() reports no
    // stop, rather than exactly zero.
    final double targetPressure = profile.pressure(shallower == 0.0 ? 0.049999 : shallower);
    return tissues.secondsToCeiling(mix, ambientPressure, tissueRate,
        offGasRate, targetPressure);
  }

  private DecompressionStops() {}
}
