/*
 * Decides whether the mod's own pressure damage should be skipped in favour of another mod.
 * discover must run first for the automatic check; until then crushDepthPresent stays false.
 */
package com.lorvivik.deepdiving.compat;

import com.lorvivik.deepdiving.config.DivingConfig;

import java.util.Locale;

import net.minecraftforge.fml.ModList;

public final class PressureCompatibility {
    private static boolean crushDepthPresent;

    public static void discover() {
        // Lowercases each display name and strips non-letters, so "Crush Depth" and "crush-depth"
        // both match.
        crushDepthPresent = ModList.get().getMods().stream().anyMatch(m -> m.getDisplayName().toLowerCase(Locale.ROOT)
            .replaceAll("[^a-z]", "").contains("crushdepth"));
    }

    public static boolean suppressPressureDamage() {
        if (DivingConfig.AUTO_PRESSURE_COMPAT.get() && crushDepthPresent) {
            return true;
        }
        // Otherwise, any configured mod id that is loaded suppresses the damage; an empty list
        // gives false.
        return DivingConfig.EXTERNAL_PRESSURE_OWNERS.get().stream().anyMatch(ModList.get()::isLoaded);
    }

    private PressureCompatibility() {
    }
}
