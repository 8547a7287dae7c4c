// Stand-in for Minecraft's ServerLevel: the server's level, with its saved data.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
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

    public List<ServerPlayer> players() {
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
