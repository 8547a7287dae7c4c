/*
 * Maps oxygenation to a 0 to 1 hypoxia severity and a movement scale, and produces a blink curve
 * whose blinks grow longer and more frequent with severity.
 */
package com.lorvivik.deepdiving.physiology;

public final class DiveDynamics {
    public static double hypoxia(double oxygenation) {
        // Zero at 75 or above and one at 10 or below; for example, 42.5 gives 0.5.
        return Math.clamp((75.0D - oxygenation) / 65.0D, 0.0D, 1.0D);
    }

    public static double movementScale(double oxygenation, boolean blackedOut) {
        return blackedOut ? 0.0D : 1.0D - 0.65D * hypoxia(oxygenation);
    }

    public static double eyelidClosure(double seconds, double severity, boolean blackedOut) {
        if (blackedOut) return 1.0D;
        if (severity < 0.08D) return 0.0D;
        double period = 5.5D - 3.0D * severity;
        double duration = 0.18D + 2.0D * severity * severity;
        // The double modulo keeps the phase in [0, period) even for negative seconds.
        double phase = ((seconds % period) + period) % period;
        if (phase >= duration) return 0.0D;
        // Eases shut over the first 42% of the blink, stays shut until 65%, then eases open.
        double t = phase / duration;
        if (t < 0.42D) return smooth(t / 0.42D);
        if (t < 0.65D) return 1.0D;
        return 1.0D - smooth((t - 0.65D) / 0.35D);
    }

    private static double smooth(double t) { return t * t * (3.0D - 2.0D * t); }
    private DiveDynamics() {}
}
