/*
 * Advances pressure injury by one step. Exposure beyond the rating adds capped injury, a sudden
 * large rise adds a shock, and a step with no excess lowers injury by 5.
 */
package com.lorvivik.deepdiving.physiology;

public final class PressureInjury {
    public record Result(double injury, double shock, boolean catastrophic) {}

    public static Result step(double previousInjury, double previousPressure, double pressure, double rating, boolean exposed, boolean validDeltaHistory,
            boolean sudden, double suddenDelta, boolean catastrophic, double catastrophicDelta, double catastrophicExcess, double severity) {
        double excess = exposed ? Math.max(0.0D, pressure - rating) : 0.0D;
        double delta = validDeltaHistory && exposed ? Math.max(0.0D, pressure - previousPressure) : 0.0D;
        double shock = sudden && excess > 0.0D && delta >= suddenDelta ? Math.min(100.0D, Math.min(delta, excess) * 4.0D * severity) : 0.0D;
        // Fatal only when a shock fired and both the rise and the excess meet the catastrophic
        // thresholds.
        boolean fatal = catastrophic && shock > 0.0D && delta >= catastrophicDelta && excess >= catastrophicExcess;
        // For example, excess 10 at severity 1 with no shock adds 14; the result is always clamped
        // to 0 to 100.
        double injury = Math.clamp(previousInjury + (excess > 0.0D ? Math.min(20.0D, excess * 1.4D) * severity : -5.0D) + shock, 0.0D, 100.0D);
        return new Result(injury, shock, fatal);
    }

    private PressureInjury() {}
}
