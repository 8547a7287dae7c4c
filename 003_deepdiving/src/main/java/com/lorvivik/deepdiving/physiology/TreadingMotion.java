package com.lorvivik.deepdiving.physiology;

/**
 * Pure treading-water motion math. All methods are side-effect free and deterministic.
 */
public final class TreadingMotion {

    /** Kick, paddle sweep and arm spread for one moment of the treading cycle. */
    public record Stroke(float kick, float sweep, float spread) {
    }

    /**
     * Returns a seamless primary kick, paddle sweep, and arm phase.
     * The 44 and 72 tick periods combine to a 792-tick repeat cycle.
     */
    public static Stroke stroke(double ageTicks) {
        // A non-finite age gives a neutral pose: no kick or sweep, and the spread at its midpoint.
        if (!Double.isFinite(ageTicks)) return new Stroke(0.0F, 0.0F, 0.20F);
        return new Stroke(
                (float) (0.22 * Math.sin(ageTicks * Math.PI * 2.0 / 44.0)),
                (float) (0.10 * Math.sin(ageTicks * Math.PI * 2.0 / 72.0)),
                (float) (0.20 + 0.06 * Math.cos(ageTicks * Math.PI * 2.0 / 72.0)));
    }

    /** Fully still below 0.02 blocks/tick and fully released by 0.08 blocks/tick. */
    public static float restWeight(double horizontalSpeed) {
        if (!Double.isFinite(horizontalSpeed)) return 0.0F;
        // Smoothstep over 0.02 to 0.08. Example: speed 0.05 gives t = 0.5, so the weight is 0.5.
        double t = Math.max(0.0, Math.min(1.0, (horizontalSpeed - 0.02) / 0.06));
        return (float) (1.0 - t * t * (3.0 - 2.0 * t));
    }

    /** Advances a normalized limb gate by at most 0.125 without overshooting its target or leaving [0, 1]. */
    public static float approach(float previous, float target) {
        // The step is clamped before the range, so a previous value outside [0, 1] is pulled back
        // inside.
        float step = Math.max(-0.125F, Math.min(0.125F, target - previous));
        return Math.max(0.0F, Math.min(1.0F, previous + step));
    }

    /**
     * Blends from {@code current} toward {@code target} along the shortest turn, wrapping through
     * +/-pi, by the fraction {@code weight}.
     */
    public static float blendAngle(float weight, float current, float target) {
        float turn = 6.2831855F;
        // Java's % keeps the sign of the dividend, so delta lies in (-2π, 2π) before it is folded
        // into [-π, π].
        float delta = (target - current) % turn;
        if (delta > Math.PI) delta -= turn;
        else if (delta < -Math.PI) delta += turn;
        return current + delta * weight;
    }

    private TreadingMotion() {
    }
}
