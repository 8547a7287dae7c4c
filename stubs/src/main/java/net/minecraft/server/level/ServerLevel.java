// Stand-in for Minecraft's ServerLevel: the server's level, with its saved data and its blocks saved to the world folder.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    private ServerChunkCache chunkSource;

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerChunkCache getChunkSource() {
        if (chunkSource == null) {
            chunkSource = new ServerChunkCache(this);
        }
        return chunkSource;
    }

    /** Particles would be sent to the players within 32 blocks; answers how many players that is (nothing is drawn). */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        int seen = 0;
        for (ServerPlayer player : players()) {
            if (player.distanceToSqr(x, y, z) < 32.0 * 32.0) {
                seen++;
            }
        }
        return seen;
    }

    @Override
    public ServerChunkCache m_7726_() {
        return getChunkSource();
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        return players();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /**
     * Writes every block that differs from the generated ocean, with its state and its block entity's own saved data, to
     * <world>/blocks.dat (the game keeps them in the chunks of its region files).
     */
    public void saveBlocks() {
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos pos = entry.getKey();
            if (entry.getValue() == generatedState(pos)) {
                continue;
            }
            CompoundTag tag = new CompoundTag();
            tag.putIntArray("pos", new int[] {pos.getX(), pos.getY(), pos.getZ()});
            tag.put("state", writeBlockState(entry.getValue()));
            BlockEntity blockEntity = getBlockEntity(pos);
            if (blockEntity != null) {
                tag.put("block_entity", blockEntity.saveWithFullMetadata(registryAccess()));
            }
            list.add(tag);
        }
        CompoundTag root = new CompoundTag();
        root.put("blocks", list);
        try {
            Files.createDirectories(server.getWorldPath());
            NbtIo.writeCompressed(root, server.getWorldPath().resolve("blocks.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Puts back the blocks that saveBlocks wrote, as the game reads a chunk: the states as they were, each block entity made and loaded from its data. */
    public void loadBlocks() {
        Path file = server.getWorldPath().resolve("blocks.dat");
        ListTag list;
        try {
            list = Files.exists(file) ? NbtIo.readCompressed(file).getList("blocks", Tag.TAG_COMPOUND) : new ListTag();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            int[] at = tag.getIntArray("pos");
            BlockPos pos = new BlockPos(at[0], at[1], at[2]);
            BlockState state = readBlockState(tag.getCompound("state"));
            if (state == null) {
                continue;
            }
            blocks.put(pos, state);
            if (tag.contains("block_entity")) {
                BlockEntity blockEntity = BlockEntity.loadStatic(pos, state, tag.getCompound("block_entity"), registryAccess());
                if (blockEntity != null) {
                    setBlockEntity(blockEntity);
                }
            }
        }
    }

    /** NbtUtils.writeBlockState: the block's id and its properties by name. */
    private static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        CompoundTag properties = new CompoundTag();
        for (Map.Entry<Property<?>, Comparable<?>> entry : state.getValues().entrySet()) {
            properties.putString(entry.getKey().getName(), valueName(entry.getKey(), entry.getValue()));
        }
        tag.put("Properties", properties);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> property, Comparable<?> value) {
        return property.getName((T) value);
    }

    /** NbtUtils.readBlockState: the block's state with the saved properties; null for a block no mod registers now. */
    private static BlockState readBlockState(CompoundTag tag) {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(tag.getString("Name")));
        // NbtUtils.readBlockState gives air for an unknown block id; here null is returned and
        // loadBlocks skips the saved entry.
        if (block == null) {
            return null;
        }
        BlockState state = block.defaultBlockState();
        CompoundTag properties = tag.getCompound("Properties");
        for (String name : properties.getAllKeys()) {
            state = withValue(state, block.getStateDefinition().getProperty(name), properties.getString(name));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(parsed -> state.setValue(property, parsed)).orElse(state);
    }

    public List<ServerPlayer> players() {
        // The game's players() returns the level's own list of players; this builds a new list
        // from all entities on each call, leaving out removed players, so adding to or removing
        // from the result changes nothing in the level.
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    /** The client's view of this level: the same blocks and block entities, no entities of its own. */
    public java.util.Map<net.minecraft.core.BlockPos, net.minecraft.world.level.block.state.BlockState> sharedBlocks() {
        return blocks;
    }

    public java.util.Map<net.minecraft.core.BlockPos, net.minecraft.world.level.block.entity.BlockEntity> sharedBlockEntities() {
        return blockEntities;
    }

    public DimensionDataStorage m_8895_() {
        return getDataStorage();
    }

    public <T extends ParticleOptions> int m_8767_(T a0, double a1, double a2, double a3, int a4, double a5, double a6, double a7, double a8) {
        return sendParticles(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }
}
