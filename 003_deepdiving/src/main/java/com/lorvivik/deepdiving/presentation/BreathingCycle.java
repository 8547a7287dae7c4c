/*
 * Counts one breath in ticks: restart sets the cycle length from work and air quality and zeroes
 * the age, advance steps the age and reports when the cycle ends, and phase and remainingTicks
 * read the inhale and exhale windows from that age.
 */
package com.lorvivik.deepdiving.presentation;

import com.lorvivik.deepdiving.util.Bounds;

/**
 * Decorative breathing rhythm counted in ticks: an inhale, a pause, then an exhale. Harder work
 * and lower oxygenation shorten the cycle.
 */
public final class BreathingCycle {
    public static final int STOPPED = 0;
    public static final int INHALE = 1;
    public static final int EXHALE = 2;

    private int age;
    private int length;

    public void restart(double workIntensity, double airQuality) {
        double work = Bounds.clamp(workIntensity, 0.0, 1.0);
        double stress = Bounds.clamp((80.0 - airQuality) / 60.0, 0.0, 1.0);
        // Length runs from 80 (idle, good air) down to 48; for example, work 1 with airQuality 20
        // gives stress 1 and 80 - 22 - 10 = 48.
        length = (int) Math.round(80.0 - 22.0 * work - 10.0 * stress);
        age = 0;
    }

    public int phase() {
        if (age < inhaleTicks()) return INHALE;
        // For length 48 the inhale covers ages 0-11 and the exhale 19-32; ages between or after
        // report STOPPED as pauses.
        if (age >= exhaleStart() && age < exhaleStart() + exhaleTicks()) return EXHALE;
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
