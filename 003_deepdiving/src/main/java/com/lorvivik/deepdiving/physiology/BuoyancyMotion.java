/*
 * Computes a vertical bob target around a base height and a bounded horizontal step toward a
 * target.
 */
package com.lorvivik.deepdiving.physiology;

import com.lorvivik.deepdiving.util.Bounds;

/** Passive-buoyancy helpers. */
public final class BuoyancyMotion {
  public static double bobTarget(double baseY, long ticks, double safeRoomAbove) {
    final double natural = 0.30 * Math.sin(ticks * Math.PI * 2.0 / 160.0);
    // The 0.30 swing repeats every 160 ticks; upward offsets never exceed safeRoomAbove, while
    // dips below baseY pass through unchanged.
    return baseY + Math.min(Math.max(0.0, safeRoomAbove), natural);
  }

  public static double horizontal(double current, double target) {
    if (!Double.isFinite(current) || !Double.isFinite(target)) {
      return 0.0;
    }
    return Bounds.clamp((target - current) * 0.12, -0.025, 0.025);
  }

  private BuoyancyMotion() {}
}
