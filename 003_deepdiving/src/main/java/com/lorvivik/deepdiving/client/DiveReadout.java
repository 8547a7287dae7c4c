/*
 * Turns a DivingPackets.Snapshot into display text: warning lines, the no-decompression time or
 * ceiling, remaining gas time, an ascent instruction and the stop timer. Each method reads only
 * the snapshot it is given, and numbers go through format with Locale.ROOT, so decimals use a dot
 * in every locale.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.diving.DiverService;
import com.lorvivik.deepdiving.network.DivingPackets;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class DiveReadout {
    static String format(String f, Object... v) { return String.format(Locale.ROOT, f, v); }

    static List<String> warnings(DivingPackets.Snapshot s) {
        // Lines follow the fixed order of these checks rather than bit order; a snapshot with no
        // matching bits gives an empty list.
        ArrayList<String> lines = new ArrayList<>(); int f = s.warnings();
        if ((f & DiverService.BLACKOUT) != 0) lines.add("BLACKOUT - restore oxygen");
        if ((f & DiverService.PRESSURE_SHOCK) != 0) lines.add("SUDDEN PRESSURE EXPOSURE");
        if ((f & DiverService.PRESSURE_INJURY) != 0) lines.add("PRESSURE INJURY");
        if ((f & DiverService.NO_SUPPLY) != 0) lines.add("NO BREATHING SUPPLY");
        if ((f & DiverService.HYPOXIA) != 0) lines.add("LOW OXYGEN");
        if ((f & DiverService.RATING) != 0) lines.add("EQUIPMENT PRESSURE LIMIT");
        if ((f & DiverService.TOXICITY) != 0) lines.add("OXYGEN TOXICITY");
        if ((f & DiverService.ASCENT) != 0) lines.add("ASCENDING TOO FAST");
        if ((f & DiverService.DECO) != 0) lines.add(s.ceiling() > 0
                ? "DECOMPRESSION REQUIRED" : "DECOMPRESSION RECOVERY");
        if ((f & DiverService.LOW_GAS) != 0) lines.add("LOW GAS RESERVE");
        if ((f & DiverService.NARCOSIS) != 0) lines.add("NARCOSIS");
        if ((f & DiverService.BACKUP) != 0) lines.add("BACKUP CYLINDER ACTIVE");
        return lines;
    }

    static String ndl(DivingPackets.Snapshot s) {
        // A positive ceiling is shown rounded to whole blocks. Otherwise ndl seconds appear as
        // minutes and seconds, and 3600 or more collapses to 60m+.
        return s.ceiling() > 0 ? format("Ceiling: %.0f blocks", s.ceiling())
                : "No-deco: " + (s.ndl() >= 3600 ? "60m+" : s.ndl() / 60 + "m " + s.ndl() % 60 + "s");
    }

    public static String gasTime(DivingPackets.Snapshot s) {
        double seconds = s.gasSeconds();
        // Non-finite or negative means unknown; exactly zero is EMPTY.
        if (!Double.isFinite(seconds) || seconds < 0) return "--";
        if (seconds == 0) return "EMPTY";
        if (seconds < 1) return "<1s";
        if (seconds >= 86_400) return "24h+";
        // Fractions are truncated first: 3725.9 seconds becomes 3725 and shows 1h 02m, while 125
        // shows 2m 05s.
        int total = (int) seconds;
        if (total >= 3600) return format("%dh %02dm", total / 3600, total / 60 % 60);
        return format("%dm %02ds", total / 60, total % 60);
    }

    static String ascentStatus(DivingPackets.Snapshot s) {
        // First match wins, so a too-fast ascent outranks every stop instruction.
        if (s.ascent() > s.safeAscent()) return "SLOW YOUR ASCENT";
        // Being within 0.05 blocks of the ceiling counts as being at the stop: with ceiling 6 and
        // depth 5.96 the sum is 6.01, not below 6, so this branch is skipped.
        if (s.ceiling() > 0 && s.depth() + .05 < s.ceiling()) {
            return format("DESCEND TO STOP %.0f BLOCKS", s.ceiling());
        }
        // A negative stopSeconds with supply left means move to the stop; with NO_SUPPLY set it
        // falls through to the later branches.
        if (s.ceiling() > 0 && s.stopSeconds() < 0
                && (s.warnings() & DiverService.NO_SUPPLY) == 0) {
            return format("MOVE TO STOP %.0f BLOCKS", s.ceiling());
        }
        if (s.depthHold()) return format("DEPTH HOLD %.1f BLOCKS", s.heldDepth());
        if (s.finsFloating()) return format("FINS FLOAT %.1f BLOCKS", s.finDepth());
        if (s.ceiling() > 0) return format("HOLD STOP %.0f BLOCKS", s.ceiling());
        // Ascent between -0.05 and 0.05 counts as steady.
        if (s.ascent() < -.05) return "DESCENDING";
        if (s.ascent() > .05) return "ASCENDING WITHIN LIMIT";
        return "DEPTH STEADY";
    }

    public static String stopTime(DivingPackets.Snapshot s) {
        if (s.ceiling() <= 0) return "READY";
        // NO_SUPPLY is checked before position, so it shows even when the diver is above the stop.
        if ((s.warnings() & DiverService.NO_SUPPLY) != 0) return "NO GAS";
        if (s.depth() + .05 < s.ceiling()) return "DESCEND TO STOP";
        if (s.stopSeconds() < 0) return "MOVE TO STOP";
        if (s.stopSeconds() == 0) return "<1s";
        // Example: 75 seconds shows ~1:15.
        return format("~%d:%02d", s.stopSeconds() / 60, s.stopSeconds() % 60);
    }

    private DiveReadout() {}
}
