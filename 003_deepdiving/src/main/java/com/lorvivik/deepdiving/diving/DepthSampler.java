/*
 * Measures a player's depth below the fluid surface at eye level. When the dimension's pressure
 * profile sets a fixed surface height, that height is used; otherwise the code scans upward
 * through the column. Scan results are cached per player for 100 game ticks, and a cached value is
 * reused only while the eye stays in the same block column and below the cached surface. forget
 * and clear drop cache entries.
 */
package com.lorvivik.deepdiving.diving;

import com.lorvivik.deepdiving.config.DivingConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;

public final class DepthSampler {
    private record Sample(ResourceKey<Level> dimension, int x, int z, int surface, long expires) {}
    private static final Map<UUID, Sample> CACHE = new HashMap<>();

    /**
     * This helper is linear and ignores profiles: depth 20 at 10 blocks per atmosphere gives 3.
     */
    public static double pressure(double depth, double blocksPerAtmosphere) { return 1 + Math.max(0, depth) / blocksPerAtmosphere; }

    public static double depth(ServerPlayer player) {
        // When the eye check fails, depth is 0.
        if (!player.m_204029_(FluidTags.f_13131_)) return 0.0D;
        var level = player.m_284548_();
        var profile = DivingConfig.pressureProfile(level.m_46472_().m_135782_());
        // A fixed surface bypasses the cache entirely. Depth is clamped at 0 when the eye is above
        // that height.
        if (profile.surfaceY() != null) return Math.max(0, profile.surfaceY() - player.m_20188_());
        var eye = BlockPos.m_274561_(player.m_20185_(), player.m_20188_(), player.m_20189_());
        var sample = CACHE.get(player.m_20148_());
        // Reuse the cached surface while the player stays in the same column and below it
        if (sample != null && sample.dimension == level.m_46472_()
                && sample.x == eye.m_123341_() && sample.z == eye.m_123343_()
                && sample.expires > level.m_46467_() && sample.surface > eye.m_123342_()) {
            return Math.max(0, sample.surface - player.m_20188_());
        }

        var surface = findSurface(level, eye);
        // Each new scan replaces the player's entry and expires 100 ticks later.
        CACHE.put(player.m_20148_(), new Sample(level.m_46472_(), eye.m_123341_(), eye.m_123343_(), surface, level.m_46467_() + 100L));
        return Math.max(0, surface - player.m_20188_());
    }

    /**
     * Walks upward from the eye, bounded by the level limit and SURFACE_SEARCH_LIMIT. Each tagged
     * fluid block moves the surface to just above itself, other blocks that fail m_60795_ are
     * passed over, and the walk stops at an m_60795_ block or at a position that fails m_46805_.
     * With no tagged fluid found, the result is the block above the eye. For example, an eye at y
     * 40 with fluid from 40 to 45 and an m_60795_ block at 46 returns 46.
     */
    public static int findSurface(Level level, BlockPos eye) {
        var cursor = eye.m_122032_();
        var limit = Math.min(level.m_151558_(),
                eye.m_123342_() + DivingConfig.SURFACE_SEARCH_LIMIT.get());
        var surface = eye.m_123342_() + 1;
        for (var y = eye.m_123342_(); y < limit; y++) {
            cursor.m_142448_(y);
            if (!level.m_46805_(cursor)) break;
            var fluid = level.m_6425_(cursor);
            if (fluid.m_205070_(FluidTags.f_13131_)) surface = y + 1;
            else if (level.m_8055_(cursor).m_60795_()) break;
        }
        return surface;
    }


    /**
     * Removing an entry forces a rescan on the player's next depth call.
     */
    public static void forget(UUID id) { CACHE.remove(id); }
    public static void clear() { CACHE.clear(); }
    private DepthSampler() {}
}
