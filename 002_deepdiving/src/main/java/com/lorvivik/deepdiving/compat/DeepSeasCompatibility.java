/*
 * Looks up an optional compartment query from the create_submarine mod by reflection, then answers
 * whether a position lies inside a sealed compartment. discover must run before any query is
 * useful. Until a lookup succeeds, while the config toggle is off, or after a failed invocation
 * clears the cached method, queries return false, so callers fall back to ordinary water checks.
 */
package com.lorvivik.deepdiving.compat;

import com.lorvivik.deepdiving.config.DivingConfig;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

/**
 * Reflection boundary for Deep Seas compartments.
 */
public final class DeepSeasCompatibility {
    /**
     * The cached isInSealedExact(Level, Vec3) handle is invoked with a null receiver, so it is
     * treated as a static method. Null means the integration is off.
     */
    private static Method sealed;

    private DeepSeasCompatibility() {
    }

    public static void discover() {
        if (!ModList.get().isLoaded("create_submarine")) return;
        try {
            var tracker = Class.forName(
                    "com.maxenonyme.createsubmarine.submarine.compartment.CompartmentTracker");
            sealed = tracker.getMethod("isInSealedExact", Level.class, Vec3.class);
        } catch (ReflectiveOperationException | LinkageError failure) {
            LogUtils.getLogger().warn(
                    "Deep Diving: Deep Seas compartment API unavailable; using ordinary water detection.",
                    failure);
        }
    }

    public static boolean inDryCompartment(Player player) {
        return inDryCompartment(player.level(), player.getEyePosition());
    }

    public static boolean inDryCompartment(Level level, Vec3 position) {
        if (sealed == null || !DivingConfig.DEEP_SEAS_COMPARTMENTS.get()) return false;
        try {
            // Boolean.TRUE.equals turns a null or non-Boolean result into false instead of failing
            // on unboxing.
            return Boolean.TRUE.equals(sealed.invoke(null, level, position));
        } catch (ReflectiveOperationException | LinkageError failure) {
            // Clearing the handle makes later calls return false at the first check, so a broken
            // API logs once and is not retried until discover runs again.
            sealed = null;
            LogUtils.getLogger().warn(
                    "Deep Diving: disabled unavailable Deep Seas compartment query.", failure);
            return false;
        }
    }
}
