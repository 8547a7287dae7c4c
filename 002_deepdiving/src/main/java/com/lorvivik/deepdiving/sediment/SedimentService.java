/*
 * Server event handlers that turn mining and movement into sediment pulses sent to nearby players.
 * A loose block broken beside water is queued. On the next server tick it is confirmed by
 * comparing states, and a non-wake pulse is sent. Each player tick samples movement and, on
 * landings or at the configured interval, sends a wake pulse with an intensity. The static queue
 * and samples are emptied on server stop.
 */
package com.lorvivik.deepdiving.sediment;

import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.network.SedimentPulse;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class SedimentService {
    private record Position(ResourceKey<Level> dimension, BlockPos block) {
    }

    /**
     * Insertion order keeps confirmations in break order. broken caps the queue at 256 entries,
     * and every server tick clears it.
     */
    private static final Map<Position, BlockState> pendingBreaks = new LinkedHashMap<>();
    /**
     * One tracker is shared by all players, with samples keyed per player.
     */
    private static final SedimentMovement movement = new SedimentMovement();

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void broken(BlockEvent.BreakEvent event) {
        // Cheap config and tag checks run before the player scan and the water probe.
        if (!(event.getLevel() instanceof ServerLevel level) || !SedimentRules.enabled()
                || !DivingConfig.SEDIMENT_MINING.get() || !SedimentRules.loose(event.getState())
                || pendingBreaks.size() >= 256 || !hasViewer(level, event.getPos())
                || SedimentRules.exposedWater(level, event.getPos()).isEmpty()) {
            return;
        }
        // Recorded now and only confirmed on the next server tick, once the block has actually changed.
        pendingBreaks.put(new Position(level.dimension(), event.getPos().immutable()), event.getState());
    }

    @SubscribeEvent
    public static void serverTick(ServerTickEvent.Post event) {
        if (SedimentRules.enabled() && DivingConfig.SEDIMENT_MINING.get()) {
            pendingBreaks.forEach((position, previous) -> {
                ServerLevel level = event.getServer().getLevel(position.dimension());
                // A state equal to the recorded one means the block did not change, so no pulse is
                // sent.
                if (level != null && level.hasChunkAt(position.block())
                        && !level.getBlockState(position.block()).equals(previous)) {
                    // Water is probed again against the current world, where the broken cell
                    // itself may now hold water.
                    SedimentRules.exposedWater(level, position.block())
                            .ifPresent(bed -> broadcast(level, bed, false, 1.0F));
                }
            });
        }
        // The queue is cleared even when sediment or mining is off, so entries never carry into a
        // later tick.
        pendingBreaks.clear();
    }

    @SubscribeEvent
    public static void playerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !SedimentRules.enabled()) {
            return;
        }
        // Sampling runs every tick, before the interval gate, so travel stays measured over one
        // tick and within the 20-tick window.
        SedimentMovement.Motion motion = movement.sample(player);
        // Adding the entity id staggers players across ticks: interval 5 and id 7 fire at
        // tickCount 3, 8 and 13. Landings bypass the interval.
        if (!motion.landed() && (player.tickCount + player.getId()) % DivingConfig.SEDIMENT_INTERVAL.get() != 0) {
            return;
        }
        // The viewer scan runs only on ticks that passed the interval gate.
        if (!hasViewer(player.serverLevel(), player.blockPosition())) {
            return;
        }
        SedimentRules.disturbedBed(player, motion.travel()).ifPresent(bed -> broadcast(
                player.serverLevel(), bed, true, SedimentRules.intensity(player, motion.travel())));
    }

    private static boolean hasViewer(ServerLevel level, BlockPos origin) {
        double range = DivingConfig.SEDIMENT_RANGE.get();
        return level.players().stream().anyMatch(player -> player.distanceToSqr(origin.getCenter()) <= range * range);
    }

    private static void broadcast(ServerLevel level, BlockPos bed, boolean wake, float intensity) {
        // A configured multiplier of 0 yields zero intensity and suppresses the pulse.
        if (intensity <= 0.0F) {
            return;
        }
        SedimentPulse payload = new SedimentPulse(level.dimension().location(), bed, wake, intensity);
        double range = DivingConfig.SEDIMENT_RANGE.get();
        for (ServerPlayer viewer : level.players()) {
            // Recipients are chosen by distance from the bed, which can differ from the origin
            // used for the earlier viewer check.
            if (viewer.distanceToSqr(bed.getCenter()) <= range * range) {
                PacketDistributor.sendToPlayer(viewer, payload);
            }
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // The static state would otherwise survive into a later server run in the same process.
        pendingBreaks.clear();
        movement.clear();
    }

    private SedimentService() {
    }
}
