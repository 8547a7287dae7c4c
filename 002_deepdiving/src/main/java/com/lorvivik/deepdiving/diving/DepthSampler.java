/*
 * Measures how far a player's eye sits below the water surface overhead. The surface comes either
 * from a fixed surface Y in the dimension's pressure profile or from an upward scan for the
 * water-to-air boundary. Scan results are cached per player UUID for 100 game ticks and reused
 * while the player stays in the same block column and dimension and below the cached surface.
 * forget and clear drop cached entries.
 */
package com.lorvivik.deepdiving.diving;

import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.config.PressureProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;

/** Samples the fluid/open-air interface overhead rather than the diver's foot depth. */
public final class DepthSampler {
    private record Sample(ResourceKey<Level> dimension, int x, int z, int surface, long expires) {}

    /**
     * Plain HashMap keyed by UUID. Entries remain until forget or clear, or until they are
     * overwritten by a rescan.
     */
    private static final Map<UUID, Sample> CACHE = new HashMap<>();

    private DepthSampler() {
    }

    public static double pressure(double depth, double blocksPerAtmosphere) {
        // Linear conversion: depth 25 at 10 blocks per atmosphere gives 3.5 atm.
        return 1.0 + Math.max(0, depth) / blocksPerAtmosphere;
    }

    /** Returns the depth of this player's eye below the nearest fluid-to-air interface overhead. */
    public static double depth(ServerPlayer player) {
        // An eye out of water gives 0 without touching the cache.
        if (!player.isEyeInFluid(FluidTags.WATER)) return 0;
        ServerLevel level = player.serverLevel();

        PressureProfile profile = DivingConfig.pressureProfile(level.dimension().location());
        // A fixed surface skips scanning. Example: surface Y 63 and eye Y 50.6 give a depth of
        // 12.4.
        if (profile.surfaceY() != null)
            return Math.max(0, profile.surfaceY() - player.getEyeY());

        BlockPos eye = BlockPos.containing(player.getX(), player.getEyeY(), player.getZ());
        Sample sample = CACHE.get(player.getUUID());
        // The check that the surface is above the eye block rejects a sample once the player rises
        // to or above the cached surface, forcing a rescan.
        if (sample != null && sample.dimension == level.dimension()
                && sample.x == eye.getX() && sample.z == eye.getZ()
                && sample.expires > level.getGameTime() && sample.surface > eye.getY())
            return Math.max(0, sample.surface - player.getEyeY());

        int surface = findSurface(level, eye);
        CACHE.put(player.getUUID(), new Sample(level.dimension(), eye.getX(),
                eye.getZ(), surface, level.getGameTime() + 100));
        return Math.max(0, surface - player.getEyeY());
    }

    public static int findSurface(Level level, BlockPos eye) {
        BlockPos.MutableBlockPos p = eye.mutable();
        // The scan stops at the build height or at the configured search distance above the eye,
        // whichever is lower.
        int limit = Math.min(level.getMaxBuildHeight(), eye.getY() + DivingConfig.SURFACE_SEARCH_LIMIT.get());
        // If no air is found, the result is one above the last water block seen, or one above the
        // eye block if none was seen.
        int fallback = eye.getY() + 1;
        for (int y = eye.getY(); y < limit; y++) {
            p.setY(y);
            // An unloaded chunk ends the scan and returns the fallback.
            if (!level.hasChunkAt(p)) break;
            FluidState fluid = level.getFluidState(p);
            if (fluid.is(FluidTags.WATER)) {
                fallback = y + 1;
                continue;
            }
            // Only air ends the search. A non-water solid is passed over without changing the
            // fallback. Example: eye at 50, water at 50–52, stone at 53, water at 54–60 and air at
            // 61 returns 61.
            if (level.getBlockState(p).isAir()) return fallback;
        }
        return fallback;
    }

    public static void forget(UUID id) {
        CACHE.remove(id);
    }

    public static void clear() {
        CACHE.clear();
    }
}
