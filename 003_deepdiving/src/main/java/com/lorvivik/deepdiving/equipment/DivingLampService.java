/*
 * Keeps clients informed of each player's lamp state and removes leftover lamp-light blocks from
 * loaded chunks. state() derives a LampState from the player's flag, equipment and hands. update()
 * sends it to the player and to trackers every fifth tick, and the lamp item also calls it; a new
 * viewer gets its own copy when tracking starts. Chunk loads queue Cleanup tasks in the shared
 * CLEANUP deque, which migrate() drains under a per-tick budget, calling restore() on each
 * lamp-light block it finds. The deque is cleared when the server stops.
 */
package com.lorvivik.deepdiving.equipment;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.network.LampState;

import java.util.ArrayDeque;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class DivingLampService {
    /**
     * FIFO of chunk scans. Each task keeps its section and cell, so a scan can resume on a later
     * tick.
     */
    private static final ArrayDeque<Cleanup> CLEANUP = new ArrayDeque<>();

    private static LampState state(ServerPlayer player) {
        // Active needs all of: alive, not spectating, flag on, and BreathingEquipment.carries
        // reporting the lamp.
        boolean active = player.m_6084_() && !player.m_5833_() && player.getPersistentData().m_128471_("deepdiving.lamp") && BreathingEquipment.carries(player, DeepDiving.LAMP.get());
        // Held is independent of active, so a held lamp with the flag off gives held true and
        // active false.
        boolean held = player.m_21205_().m_150930_(DeepDiving.LAMP.get()) || player.m_21206_().m_150930_(DeepDiving.LAMP.get());
        return new LampState(player.m_20148_(), player.m_9236_().m_46472_().m_135782_(), active, held);
    }

    public static void update(ServerPlayer player) { DivingPackets.sendToPlayersTrackingEntityAndSelf(player, state(player)); }

    @SubscribeEvent
    public static void tracking(PlayerEvent.StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer viewer && event.getTarget() instanceof ServerPlayer diver) DivingPackets.sendToPlayer(viewer, state(diver));
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Runs on tick counts 0, 5, 10 and so on, after the tick's work.
        if (event.player instanceof ServerPlayer player && player.f_19797_ % 5 == 0) update(player);
    }

    public static void restore(ServerLevel level, BlockPos position) {
        // Unloaded positions are left alone.
        if (!level.m_46805_(position)) return;
        BlockState previous = level.m_8055_(position);
        if (previous.m_60713_(DeepDiving.LAMP_LIGHT.get())) {
            // The waterlogged property picks the replacement: a water source if set, air
            // otherwise. Flag 3 updates neighbours and clients.
            boolean water = previous.m_61143_(LightBlock.f_153658_);
            level.m_7731_(position, water ? Fluids.f_76193_.m_76068_(false).m_76188_() : Blocks.f_50016_.m_49966_(), 3);
        }
    }

    @SubscribeEvent
    public static void loaded(ChunkEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level && event.getChunk() instanceof LevelChunk chunk) {
            ChunkPos position = chunk.m_7697_();
            // The scan is deferred onto the server executor instead of running inside the load
            // event.
            level.m_7654_().execute(() -> {
                for (LevelChunkSection section : chunk.m_7103_()) {
                    // On the first section that may hold lamp light, one task is queued for the
                    // whole chunk and the scan stops.
                    if (section.m_63002_(state -> state.m_60713_(DeepDiving.LAMP_LIGHT.get()))) {
                        CLEANUP.addLast(new Cleanup(level, position));
                        return;
                    }
                }
            });
        }
    }

    @SubscribeEvent
    public static void migrate(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        int scanned = 0, restored = 0, sections = 0;
        // Per-tick budget: at most 4096 cells scanned, 128 blocks restored or 64 sections begun,
        // whichever is reached first.
        while (!CLEANUP.isEmpty() && scanned < 4096 && restored < 128 && sections < 64) {
            Cleanup task = CLEANUP.peekFirst();
            LevelChunk chunk = task.level.m_7726_().m_7131_(task.position.f_45578_, task.position.f_45579_);
            // Drops the task once its chunk is no longer loaded or all sections are done.
            if (chunk == null || task.section >= chunk.m_7103_().length) {
                CLEANUP.removeFirst();
                continue;
            }
            LevelChunkSection section = chunk.m_7103_()[task.section];
            // Counted once per section, when the scan starts at cell 0.
            if (task.cell == 0) sections++;
            // Sections that cannot hold lamp light are skipped whole without using the cell
            // budget.
            if (!section.m_63002_(state -> state.m_60713_(DeepDiving.LAMP_LIGHT.get()))) {
                task.section++;
                task.cell = 0;
                continue;
            }
            int index = task.cell++;
            // The cell index packs x in bits 0-3, z in bits 4-7 and y in bits 8-11. Example: 291
            // gives x 3, z 2, y 1.
            int x = index & 15, z = (index >> 4) & 15, y = index >> 8;
            scanned++;
            if (section.m_62982_(x, y, z).m_60713_(DeepDiving.LAMP_LIGHT.get())) {
                // The world position adds the chunk's block origin and the section's y origin
                // (section index times 16).
                restore(task.level, new BlockPos(task.position.m_45604_() + x, chunk.m_151568_(task.section) * 16 + y, task.position.m_45605_() + z));
                restored++;
            }
            // After the 4096th cell the task moves on to the next section.
            if (task.cell == 4096) {
                task.section++;
                task.cell = 0;
            }
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) { CLEANUP.clear(); }

    private DivingLampService() {}

    private static final class Cleanup {
        private final ServerLevel level;
        private final ChunkPos position;
        private int section;
        private int cell;

        /**
         * section and cell start at 0, the first cell of the lowest section.
         */
        private Cleanup(ServerLevel level, ChunkPos position) {
            this.level = level;
            this.position = position;
        }
    }

}
