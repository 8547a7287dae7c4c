package com.lorvivik.deepdiving.presentation;

import com.lorvivik.deepdiving.util.Bounds;

/**
 * Orbit camera state: yaw, pitch and distance around the player while the orbit view is active.
 */
public final class OrbitControls {
    private boolean active;
    private float yaw;
    private float pitch;
    private float distance = 4.0F;

    /**
     * Picks the next perspective. An active orbit ends and returns to first person; an eligible switch
     * back to first person instead starts the orbit from the given heading and pitch in the rear view.
     */
    public <T> T next(T current, T ordinaryNext, T firstPerson, T rearView,
                      boolean eligible, float heading, float lookPitch) {
        // Cycling during an orbit always ends it, whatever ordinaryNext is.
        if (active) {
            reset();
            return firstPerson;
        }
        // These are reference comparisons, so callers must pass the same perspective instances
        // each time.
        if (eligible && current != firstPerson && ordinaryNext == firstPerson) {
            this.active = true;
            this.yaw = wrapYaw(heading);
            this.pitch = clampPitch(lookPitch);
            this.distance = 4.0F;
            return rearView;
        }
        return ordinaryNext;
    }

    public void turn(double horizontal, double vertical) {
        if (!active || !Double.isFinite(horizontal) || !Double.isFinite(vertical)) return;
        // Each input unit turns the camera 0.15 degrees.
        yaw = wrapYaw(yaw + horizontal * 0.15);
        pitch = clampPitch(pitch + vertical * 0.15);
    }

    public void zoom(double scroll) {
        if (!active || !Double.isFinite(scroll)) return;
        // Positive scroll moves closer, 0.5 per unit, kept within 1.5 to 12.
        distance = (float) Bounds.clamp(distance - scroll * 0.5, 1.5, 12.0);
    }

    private static float wrapYaw(double value) {
        if (!Double.isFinite(value)) return 0.0F;
        // % keeps the sign, so the value lies in (-360, 360), and the two folds bring it into
        // [-180, 180).
        value %= 360.0;
        if (value >= 180.0) value -= 360.0;
        if (value < -180.0) value += 360.0;
        return (float) value;
    }

    /** Keeps the orbit within ±85°; non-finite input recovers level rather than diverging. */
    private static float clampPitch(double value) {
        return Double.isFinite(value) ? (float) Bounds.clamp(value, -85.0, 85.0) : 0.0F;
    }

    public boolean active() { return active; }
    public float yaw() { return yaw; }
    public float pitch() { return pitch; }
    public float distance() { return distance; }

    /**
     * Restores the same state as a new instance.
     */
    public void reset() {
        active = false;
        pitch = 0.0F;
        yaw = 0.0F;
        distance = 4.0F;
    }
}
