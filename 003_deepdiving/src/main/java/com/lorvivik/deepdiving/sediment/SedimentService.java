/*
 * Server-side event handlers that turn the mining of loose blocks, and player movement over loose
 * beds, into sediment pulses sent to nearby players. Break events are queued in a bounded,
 * insertion-ordered map and confirmed at the end of the server tick, once the block no longer
 * matches its recorded state. Player ticks sample motion each tick but check the bed only on
 * landing or on the configured interval. Stopping the server clears all state.
 */
package com.lorvivik.deepdiving.sediment;

import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.network.SedimentPulse;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class SedimentService {
    private record Position(ResourceKey<Level> dimension, BlockPos block) {}

    /**
     * Holds at most 256 queued breaks, keyed by dimension and position, so repeated breaks at one
     * spot share a single entry.
     */
    private static final Map<Position, BlockState> pendingBreaks = new LinkedHashMap<>();
    private static final SedimentMovement movement = new SedimentMovement();

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void broken(BlockEvent.BreakEvent event) {
        // Skips events off the server, when the feature is disabled, for non-loose blocks, when
        // the queue is full, when no player is in range, or when no water is nearby.
        if (!(event.getLevel() instanceof ServerLevel level) || !SedimentRules.enabled()
                || !DivingConfig.SEDIMENT_MINING.get() || !SedimentRules.loose(event.getState())
                || pendingBreaks.size() >= 256 || !hasViewer(level, event.getPos())
                || SedimentRules.exposedWater(level, event.getPos()).isEmpty()) return;
        pendingBreaks.put(new Position(level.m_46472_(), event.getPos().m_7949_()), event.getState());
    }

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (SedimentRules.enabled() && DivingConfig.SEDIMENT_MINING.get()) {
            // Entries are dropped without a pulse when the level is missing or not loaded, or when
            // the block still equals its recorded state.
            pendingBreaks.forEach((position, previousState) -> {
                ServerLevel level = ServerLifecycleHooks.getCurrentServer().m_129880_(position.dimension());
                if (level == null || !level.m_46805_(position.block())
                        || level.m_8055_(position.block()).equals(previousState)) return;
                SedimentRules.exposedWater(level, position.block())
                        .ifPresent(water -> broadcast(level, water, false, 1f));
            });
        }
        // The queue is cleared even when the feature is off, so queued breaks never carry over to
        // a later tick.
        pendingBreaks.clear();
    }

    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)
                || !SedimentRules.enabled()) return;
        // Sampling runs before the interval check, so travel stays a per-tick measurement even on
        // ticks that are skipped.
        SedimentMovement.Motion motion = movement.sample(player);
        // Runs on landing, or when the summed value is a multiple of the interval, such as every
        // fifth tick for interval 5.
        if (!motion.landed() && (player.f_19797_ + player.m_19879_())
                % DivingConfig.SEDIMENT_INTERVAL.get() != 0) return;
        if (!hasViewer(player.m_284548_(), player.m_20183_())) return;
        SedimentRules.disturbedBed(player, motion.travel())
                .ifPresent(water -> broadcast(player.m_284548_(), water, true,
                        SedimentRules.intensity(player, motion.travel())));
    }

    private static boolean hasViewer(ServerLevel level, BlockPos position) {
        double range = DivingConfig.SEDIMENT_RANGE.get();
        return level.m_6907_().stream().anyMatch(viewer -> viewer.m_20238_(position.m_252807_()) <= range * range);
    }

    private static void broadcast(ServerLevel level, BlockPos position, boolean moving, float intensity) {
        // Pulses with zero or negative strength are not sent. Mining pulses always use strength 1.
        if (intensity <= 0) return;
        SedimentPulse pulse = new SedimentPulse(level.m_46472_().m_135782_(), position, moving, intensity);
        double range = DivingConfig.SEDIMENT_RANGE.get();
        for (ServerPlayer viewer : level.m_6907_()) {
            if (viewer.m_20238_(position.m_252807_()) <= range * range)
                DivingPackets.sendToPlayer(viewer, pulse);
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        pendingBreaks.clear();
        movement.clear();
    }

    private SedimentService() {}
}
