package com.lorvivik.deepdiving.presentation;

/**
 * Decorative regulator-exhale timing.
 */
public final class Exhalation {

    /**
     * Returns the particle burst for this tick and a stable phase offset, repeating every 72 ticks.
     */
    public static int particles(long tick, int phaseSeed) {
        // floorMod keeps the phase in 0..71 even for a negative tick or seed. Even phases 0-10
        // emit particles: three bursts of 3, then three of 2.
        int phase = Math.floorMod(Math.floorMod(tick, 72) + Math.floorMod(phaseSeed, 72), 72);
        if (phase >= 12 || phase % 2 != 0) return 0;
        return phase < 6 ? 3 : 2; // A short decay.
    }

    private Exhalation() {
    }
}
