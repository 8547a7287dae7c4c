/*
 * Keeps each server player's diving lamp state in sync for that player and everyone tracking them,
 * and clears lamp light blocks out of chunks as they load. Lamp state is rebuilt from the player
 * on each send: every 5 player ticks, and once when a viewer starts tracking a diver. Chunk loads
 * push scan tasks into a shared queue. The server tick handler drains that queue in bounded slices
 * and hands each lamp light it finds to restore.
 */
package com.lorvivik.deepdiving.equipment;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.network.LampState;

import java.util.ArrayDeque;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class DivingLampService {
	private static final ArrayDeque<Cleanup> CLEANUP = new ArrayDeque<>();

	private DivingLampService() {
	}

	/**
	 * Active needs a living, non-spectating player with the persistent flag set who also passes
	 * the carries check; held only looks at the two hands, whatever active is.
	 */
	private static LampState state(ServerPlayer player) {
		boolean active = player.isAlive()
			&& !player.isSpectator()
			&& player.getPersistentData().getBoolean("deepdiving.lamp")
			&& BreathingEquipment.carries(player, DeepDiving.LAMP.get());
		boolean held = player.getMainHandItem().is(DeepDiving.LAMP.get())
			|| player.getOffhandItem().is(DeepDiving.LAMP.get());
		return new LampState(player.getUUID(), player.level().dimension().location(), active, held);
	}

	public static void update(ServerPlayer player) {
		LampState state = state(player);
		PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, state);
	}

	@SubscribeEvent
	public static void tracking(PlayerEvent.StartTracking event) {
		if (event.getEntity() instanceof ServerPlayer viewer
			&& event.getTarget() instanceof ServerPlayer diver) {
			// Sends only to the new viewer, who would otherwise wait for the next periodic update
			// to see the diver's lamp.
			PacketDistributor.sendToPlayer(viewer, state(diver));
		}
	}

	@SubscribeEvent
	public static void tick(PlayerTickEvent.Post event) {
		if (event.getEntity() instanceof ServerPlayer player && player.tickCount % 5 == 0) {
			update(player);
		}
	}

	public static void restore(ServerLevel level, BlockPos position) {
		// Unloaded positions are skipped so this check never loads a chunk.
		if (!level.hasChunkAt(position)) {
			return;
		}
		BlockState previous = level.getBlockState(position);
		// Only lamp light is replaced: a waterlogged one becomes a water source block, any other
		// becomes air.
		if (previous.is(DeepDiving.LAMP_LIGHT.get())) {
			level.setBlock(position, previous.getValue(LightBlock.WATERLOGGED)
					? Fluids.WATER.getSource(false).createLegacyBlock()
					: Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
		}
	}

	@SubscribeEvent
	public static void loaded(ChunkEvent.Load event) {
		if (!(event.getLevel() instanceof ServerLevel level) || !(event.getChunk() instanceof LevelChunk chunk)) {
			return;
		}
		ChunkPos position = chunk.getPos();
		// Runs later on the server thread, the only thread that touches the queue; the first
		// section that may hold lamp light queues one task for the whole chunk.
		level.getServer().execute(() -> {
			for (LevelChunkSection section : chunk.getSections()) {
				if (section.maybeHas(state -> state.is(DeepDiving.LAMP_LIGHT.get()))) {
					CLEANUP.addLast(new Cleanup(level, position));
					return;
				}
			}
		});
	}

	@SubscribeEvent
	public static void migrate(ServerTickEvent.Post event) {
		int scanned = 0;
		int restored = 0;
		int sections = 0;
		// Per-tick budgets of 4096 cells, 128 restores and 64 sections started spread a backlog
		// over several ticks; the task's section and cell let the next tick resume where this one
		// stopped, and sections that cannot hold lamp light are skipped whole.
		while (!CLEANUP.isEmpty() && scanned < 4096 && restored < 128 && sections < 64) {
			Cleanup task = CLEANUP.peekFirst();
			LevelChunk chunk = task.level.getChunkSource().getChunkNow(task.position.x, task.position.z);
			if (chunk == null || task.section >= chunk.getSections().length) {
				CLEANUP.removeFirst();
				continue;
			}
			LevelChunkSection section = chunk.getSections()[task.section];
			if (task.cell == 0) {
				sections++;
			}
			if (!section.maybeHas(state -> state.is(DeepDiving.LAMP_LIGHT.get()))) {
				task.section++;
				task.cell = 0;
				continue;
			}
			// Index 291 gives x 3, z 2, y 1 within the section; block y adds 16 times the
			// section's Y coordinate.
			int index = task.cell++;
			int x = index & 15;
			int z = index >> 4 & 15;
			int y = index >> 8;
			scanned++;
			if (section.getBlockState(x, y, z).is(DeepDiving.LAMP_LIGHT.get())) {
				restore(task.level, new BlockPos(task.position.getMinBlockX() + x,
					chunk.getSectionYFromSectionIndex(task.section) * 16 + y,
					task.position.getMinBlockZ() + z));
				restored++;
			}
			if (task.cell == 4096) {
				task.section++;
				task.cell = 0;
			}
		}
	}

	@SubscribeEvent
	public static void stopped(ServerStoppedEvent event) {
		// Dropping queued tasks keeps levels of a stopped server out of the next server started in
		// the same process.
		CLEANUP.clear();
	}

	private static final class Cleanup {
		private final ServerLevel level;
		private final ChunkPos position;
		private int section;
		private int cell;

		private Cleanup(ServerLevel level, ChunkPos position) {
			this.level = level;
			this.position = position;
		}
	}
}
