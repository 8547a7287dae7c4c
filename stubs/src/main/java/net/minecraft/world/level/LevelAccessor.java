// Stand-in for Minecraft's LevelAccessor: a level that can be changed and can schedule ticks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public interface LevelAccessor extends LevelReader, LevelWriter, EntityGetter {
    MinecraftServer getServer();

    ChunkSource getChunkSource();

    void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed);

    public default MinecraftServer m_7654_() {
        return getServer();
    }

    public default ChunkSource m_7726_() {
        return getChunkSource();
    }

    public default void m_7106_(ParticleOptions a0, double a1, double a2, double a3, double a4, double a5, double a6) {
        addParticle(a0, a1, a2, a3, a4, a5, a6);
    }

    void scheduleTick(BlockPos pos, Block block, int delay);

    void scheduleTick(BlockPos pos, Fluid fluid, int delay);

    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean removeBlock(BlockPos pos, boolean movedByPiston);

    boolean destroyBlock(BlockPos pos, boolean dropBlock);

    RandomSource getRandom();

    long getGameTime();

    void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    /**
     * Empty in this stub, so no neighbour hears of the change; in Minecraft a Level implements
     * this by updating the blocks next to pos.
     */
    default void blockUpdated(BlockPos pos, Block block) {
    }

    public default void m_186460_(BlockPos a0, Block a1, int a2) {
        scheduleTick(a0, a1, a2);
    }

    public default void m_186469_(BlockPos a0, Fluid a1, int a2) {
        scheduleTick(a0, a1, a2);
    }
}
