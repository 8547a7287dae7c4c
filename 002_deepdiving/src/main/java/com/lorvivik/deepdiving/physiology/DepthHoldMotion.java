/*
 * Proportional vertical speed toward a held Y, with a 0.015 dead zone, a fixed 0.05 downward cap
 * and an upward cap tied to the ascent limit.
 */
package com.lorvivik.deepdiving.physiology;

public final class DepthHoldMotion {
    public static double vertical(double currentY, double targetY, double scaledAscentLimit) {
        if (!Double.isFinite(currentY) || !Double.isFinite(targetY) || !Double.isFinite(scaledAscentLimit) || scaledAscentLimit <= 0.0D) return 0.0D;
        double error = targetY - currentY;
        if (Math.abs(error) < 0.015D) return 0.0D;
        // For example, a limit of 0.5 gives 0.02 upward, and any limit of 1.25 or more reaches the
        // 0.05 cap.
        double upward = Math.min(0.05D, scaledAscentLimit * 0.80D / 20.0D);
        return Math.clamp(error * 0.15D, -0.05D, upward);
    }

    private DepthHoldMotion() {}
}
