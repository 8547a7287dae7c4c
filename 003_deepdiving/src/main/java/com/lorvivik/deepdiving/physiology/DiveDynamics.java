/*
 * Maps oxygenation to a hypoxia severity, scales movement from it, and animates periodic eyelid
 * closures as a 0-to-1 amount driven by age and severity.
 */
package com.lorvivik.deepdiving.physiology;

import com.lorvivik.deepdiving.util.Bounds;

/** Hypoxia, eyelid and movement-limit helpers. */
public final class DiveDynamics {
  public static double hypoxia(double oxygenation) {
    // Severity is 0 at oxygenation 75 or above and reaches 1 at 10; for example, 42.5 gives 0.5.
    return Bounds.clamp((75.0 - oxygenation) / 65.0, 0.0, 1.0);
  }

  public static double movementScale(double oxygenation, boolean blackedOut) {
    return blackedOut ? 0.0 : 1.0 - 0.65 * hypoxia(oxygenation);
  }

  /**
   * Periodic eyelid closures. Higher severity shortens the interval and lengthens each closure;
   * blackout keeps the eyes fully closed.
   */
  public static double eyelidClosure(double age, double severity, boolean blackedOut) {
    if (blackedOut) {
      return 1.0;
    }
    if (severity < 0.08) {
      return 0.0;
    }
    final double interval = 5.5 - 3.0 * severity;
    final double span = 0.18 + 2.0 * severity * severity;
    // The double modulo keeps phase in [0, interval) even for negative age.
    double phase = (age % interval + interval) % interval;
    if (phase >= span) {
      return 0.0;
    }
    // The lid eases shut over the first 42% of the span, stays shut until 65%, then eases open.
    final double t = phase / span;
    if (t < 0.42) {
      return smooth(t / 0.42);
    }
    if (t < 0.65) {
      return 1.0;
    }
    return 1.0 - smooth((t - 0.65) / 0.35);
  }

  private static double smooth(double value) {
    return value * value * (3.0 - 2.0 * value);
  }

  private DiveDynamics() {}
}
