package com.lorvivik.deepdiving.presentation;

/**
 * Presentation state for an orbiting third-person camera. It is entered in place of the usual
 * return to first person and left again on the next perspective change.
 */
public final class OrbitControls {
    private boolean active;
    private float yaw;
    private float pitch;
    private float distance = 4.0F;

    /**
     * Perspectives are compared by reference, so any type works. While orbiting, the next change
     * always returns to first person and resets the orbit state.
     */
    public <T> T next(T current, T ordinaryNext, T firstPerson, T rearView,
                      boolean eligible, float cameraYaw, float cameraPitch) {
        if (active) {
            reset();
            return firstPerson;
        }
        // Orbit mode replaces only the step that would go back to first person from another view.
        if (!eligible || current == firstPerson || ordinaryNext != firstPerson) {
            return ordinaryNext;
        }
        active = true;
        yaw = wrap(cameraYaw);
        pitch = clampPitch(cameraPitch);
        // Every new orbit starts at the default distance.
        distance = 4.0F;
        return rearView;
    }

    public void turn(double deltaYaw, double deltaPitch) {
        if (!active || !Double.isFinite(deltaYaw) || !Double.isFinite(deltaPitch)) {
            return;
        }
        // Input is scaled to 0.15 degrees per unit. Non-finite deltas and calls made while
        // inactive are ignored.
        yaw = wrap(yaw + deltaYaw * 0.15);
        pitch = clampPitch(pitch + deltaPitch * 0.15);
    }

    public void zoom(double amount) {
        if (active && Double.isFinite(amount)) {
            // Positive amounts move closer, at 0.5 per unit, and the distance stays within
            // 1.5..12.
            distance = (float) Math.clamp(distance - amount * 0.5, 1.5, 12.0);
        }
    }

    public boolean active() {
        return active;
    }

    public float yaw() {
        return yaw;
    }

    public float pitch() {
        return pitch;
    }

    public float distance() {
        return distance;
    }

    public void reset() {
        active = false;
        yaw = 0.0F;
        pitch = 0.0F;
        distance = 4.0F;
    }

    /**
     * Non-finite input gives 0 and the result lies in [-180, 180). Example: 190 becomes -170 and
     * -190 becomes 170.
     */
    private static float wrap(double degrees) {
        if (!Double.isFinite(degrees)) {
            return 0.0F;
        }
        double wrapped = degrees % 360.0;
        if (wrapped >= 180.0) {
            wrapped -= 360.0;
        }
        if (wrapped < -180.0) {
            wrapped += 360.0;
        }
        return (float) wrapped;
    }

    /**
     * Pitch stops at 85 degrees either way. Non-finite input gives level.
     */
    private static float clampPitch(double degrees) {
        return Double.isFinite(degrees)
                ? (float) Math.clamp(degrees, -85.0, 85.0)
                : 0.0F;
    }
}
