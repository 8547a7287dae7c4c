/*
 * Counts ticks through one breath whose length restart derives from exertion and low oxygen. The
 * inhale fills the first quarter, at least 12 ticks, and the exhale starts at two fifths of the
 * length. advance is called each tick until it reports the end, and restart begins the next
 * breath.
 */
package com.lorvivik.deepdiving.presentation;

/** Tick-based inhale and exhale cycle. */
public final class BreathingCycle {
    public static final int STOPPED = 0;
    public static final int INHALE = 1;
    public static final int EXHALE = 2;

    private int age;
    private int length;

    public void restart(double extraAir, double oxygen) {
        double exertion = Math.clamp(extraAir, 0.0, 1.0);
        double air = Math.clamp((80.0 - oxygen) / 60.0, 0.0, 1.0);
        // Length falls from 80 ticks; full exertion with oxygen at or below 20 gives 80 − 22 − 10
        // = 48.
        length = (int) Math.round(80.0 - 22.0 * exertion - 10.0 * air);
        age = 0;
    }

    public int phase() {
        if (age < inhaleTicks()) {
            return INHALE;
        }
        // With length 48, inhale covers ages 0–11 and exhale covers ages 19–32; ages in the gap
        // and after the exhale read as STOPPED.
        if (age >= exhaleStart() && age < exhaleStart() + exhaleTicks()) {
            return EXHALE;
        }
        return STOPPED;
    }

    public boolean startsPhase() {
        return age == 0 || age == exhaleStart();
    }

    public int remainingTicks() {
        return switch (phase()) {
            case INHALE -> inhaleTicks() - age;
            case EXHALE -> exhaleStart() + exhaleTicks() - age;
            default -> 0;
        };
    }

    /** Returns true once the cycle has run its full length. */
    public boolean advance() {
        age++;
        return age >= length;
    }

    private int inhaleTicks() {
        return Math.max(12, length / 4);
    }

    private int exhaleStart() {
        return length * 2 / 5;
    }

    private int exhaleTicks() {
        return Math.max(14, length * 3 / 10);
    }
}
