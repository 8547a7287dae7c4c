package com.lorvivik.deepdiving.presentation;

/** Rules for sound crossing between water and air. */
public final class SoundTransmission {
    /** Submerged listeners hear surface sources through the boundary; surface listeners hear submerged sources likewise. */
    public static float crossing(float listenerSubmersion, float sourceSubmersion) {
        // The result is 1 when exactly one side is submerged and 0 when both are on the same side.
        // Partial submersion blends between the two.
        return listenerSubmersion * (1.0F - sourceSubmersion)
                + (1.0F - listenerSubmersion) * sourceSubmersion;
    }

    public static float approach(float value, float target, double deltaSeconds) {
        // The step is 1 for deltaSeconds up to one tick (0.05 s), which jumps straight to the
        // target. At 0.5 s the step is 0.1.
        float rate = (float) (1.0 / Math.max(1.0, deltaSeconds * 20.0));
        if (Math.abs(value - target) <= rate + 0.000001F) return target;
        return value < target ? Math.min(target, value + rate) : Math.max(target, value - rate);
    }

    private SoundTransmission() {}
}
