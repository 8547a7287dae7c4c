/*
 * Smooths six condition intensities in the 0..1 range for client visuals. Each call to tick()
 * moves the current levels a fixed fraction toward a target and keeps the prior levels, so
 * sample() can interpolate between them using the frame's partial tick. tick() also advances a
 * wrapping clock that time() reads. fromPhysiology maps raw diver readings onto the range, and
 * reset() returns everything to zero.
 */
package com.lorvivik.deepdiving.client;

public final class ConditionVisualState
{
    public record Levels(double hypoxia, double narcosis, double toxicity,
                         double decompression, double pressure, double shock)
    {
        public static final Levels NONE = new Levels(0, 0, 0, 0, 0, 0);

        /**
         * Every component is clamped to 0..1, and NaN or infinite inputs become 0, so later math
         * never sees out-of-range values.
         */
        public Levels
        {
            hypoxia = unit(hypoxia);
            narcosis = unit(narcosis);
            toxicity = unit(toxicity);
            decompression = unit(decompression);
            pressure = unit(pressure);
            shock = unit(shock);
        }

        public double maximum()
        {
            return Math.max(Math.max(Math.max(hypoxia, narcosis),
                    Math.max(toxicity, decompression)), Math.max(pressure, shock));
        }
    }

    private Levels previous = Levels.NONE;
    private Levels current = Levels.NONE;
    private double clock;

    public static Levels fromPhysiology(double oxygen, double narcosis,
                                        double toxicity, double stress,
                                        double injury, double shock)
    {
        // Each reading is offset by a threshold and scaled to reach 1 at its top; for example,
        // oxygen 45 gives (70 - 45) / 50 = 0.5 hypoxia, and oxygen above 70 clamps to 0.
        return new Levels(
                (70 - oxygen) / 50,
                (narcosis - 0.20) / 2.60,
                (toxicity - 15) / 100,
                (stress - 10) / 70,
                (injury - 10) / 90,
                shock / 100);
    }

    public void tick(Levels target)
    {
        previous = current;
        current = new Levels(
                approach(current.hypoxia, target.hypoxia),
                approach(current.narcosis, target.narcosis),
                approach(current.toxicity, target.toxicity),
                approach(current.decompression, target.decompression),
                approach(current.pressure, target.pressure),
                approach(current.shock, target.shock));
        // Adds 0.05 per tick, matching time(), where a partial tick adds up to another 1/20, and
        // wraps at 3600 to keep the value bounded.
        clock = (clock + 0.05) % 3600;
    }

    public Levels sample(double partial)
    {
        double p = unit(partial);
        return new Levels(
                lerp(previous.hypoxia, current.hypoxia, p),
                lerp(previous.narcosis, current.narcosis, p),
                lerp(previous.toxicity, current.toxicity, p),
                lerp(previous.decompression, current.decompression, p),
                lerp(previous.pressure, current.pressure, p),
                lerp(previous.shock, current.shock, p));
    }

    public double time(double partial)
    {
        return clock + unit(partial) / 20;
    }

    public void reset()
    {
        previous = current = Levels.NONE;
        clock = 0;
    }

    private static double approach(double value, double target)
    {
        // Rises by 8% of the gap per tick and falls by 12%, so levels fade faster than they build;
        // from 0 toward 1, for example, the value goes 0.08 then 0.1536.
        double next = value + (target - value) * (target > value ? 0.08 : 0.12);
        // Snaps to zero once a decay toward a zero target drops below 0.001, since the geometric
        // approach alone never reaches it.
        return target == 0 && next < 0.001 ? 0 : next;
    }

    private static double unit(double value)
    {
        return Double.isFinite(value) ? Math.clamp(value, 0, 1) : 0;
    }

    private static double lerp(double a, double b, double amount)
    {
        return a + (b - a) * amount;
    }
}
