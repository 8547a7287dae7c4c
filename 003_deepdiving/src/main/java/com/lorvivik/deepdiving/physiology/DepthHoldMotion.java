/*
 * Turns the gap between current and target height into a bounded vertical step, with a small dead
 * band and an ascent cap.
 */
package com.lorvivik.deepdiving.physiology;

import com.lorvivik.deepdiving.util.Bounds;

/** Depth-hold helpers. */
public final class DepthHoldMotion {
  public static double vertical(double currentY, double targetY, double ascentVelocityLimit) {
    if (!Double.isFinite(currentY) || !Double.isFinite(targetY)
        || !Double.isFinite(ascentVelocityLimit) || ascentVelocityLimit <= 0.0) {
      return 0.0;
    }
    final double error = targetY - currentY;
    if (Math.abs(error) < 0.015) {
      return 0.0;
    }
    // Example: a limit of 1.0 allows 0.04 upward, and limits of 1.25 or more hit the 0.05 ceiling.
    final double ascentCap = Math.min(0.05, ascentVelocityLimit * 0.80 / 20.0);
    return Bounds.clamp(error * 0.15, -0.05, ascentCap);
  }

  private DepthHoldMotion() {}
}
