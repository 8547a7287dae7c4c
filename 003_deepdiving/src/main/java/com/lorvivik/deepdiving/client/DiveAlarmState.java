package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.diving.DiverService;

/**
 * Turns the warning bitmask into rate-limited alarm sounds. Only warnings that newly appear
 * trigger a sound.
 */
public final class DiveAlarmState {
    // Warning bits that raise an urgent alarm.
    private static final int URGENT = DiverService.HYPOXIA | DiverService.TOXICITY | DiverService.RATING
            | DiverService.BLACKOUT | DiverService.NO_SUPPLY | DiverService.PRESSURE_INJURY | DiverService.PRESSURE_SHOCK;
    // Warning bits that raise a caution alarm.
    private static final int CAUTION = DiverService.LOW_GAS | DiverService.ASCENT | DiverService.DECO;

    public enum Signal { NONE, CAUTION, URGENT }

    private int previousWarnings;
    private int pendingWarnings;
    private int lastPriority;
    /**
     * Half of Long.MIN_VALUE keeps tick - lastPlayed from overflowing, so the first alarm is never
     * held back by the cooldown.
     */
    private long lastPlayed = Long.MIN_VALUE / 2;

    public Signal update(int warnings, long tick, int cooldownTicks, boolean audible) {
        // Bits outside URGENT and CAUTION, such as NARCOSIS and BACKUP, never sound.
        warnings &= URGENT | CAUTION;
        int newlyRaised = warnings & ~previousWarnings;
        // Only rising edges are queued. A queued bit is dropped once its warning clears. For
        // example, previous 0b01 and current 0b11 queue 0b10.
        pendingWarnings = (pendingWarnings | newlyRaised) & warnings;
        previousWarnings = warnings;

        // The mute preference clears any warning that appeared while disabled. The current
        // state remains authoritative, but an old event cannot reappear when sound returns.
        if (!audible) {
            pendingWarnings = 0;
            return Signal.NONE;
        }

        int priority = warningPriority(pendingWarnings);
        if (priority == 0) return Signal.NONE;
        // A higher-priority event can interrupt the rate limit; clearing the remaining
        // pending bits makes every alarm represent the current instantaneous state.
        if (tick - lastPlayed < cooldownTicks && priority <= lastPriority) return Signal.NONE;

        // A suppressed alarm keeps its pending bits, so it still plays after the cooldown if the
        // warning is still on.
        lastPlayed = tick;
        lastPriority = priority;
        pendingWarnings = 0;
        // Priorities 3 and 2 both give URGENT. Priority 1 gives CAUTION.
        return priority >= 2 ? Signal.URGENT : Signal.CAUTION;
    }

    private static int warningPriority(int warnings) {
        // Sudden pressure exposure, no breathing supply and blackout.
        int immediate = DiverService.PRESSURE_SHOCK | DiverService.NO_SUPPLY | DiverService.BLACKOUT;
        if ((warnings & immediate) != 0) return 3;
        if ((warnings & URGENT) != 0) return 2;
        return warnings != 0 ? 1 : 0;
    }
}
