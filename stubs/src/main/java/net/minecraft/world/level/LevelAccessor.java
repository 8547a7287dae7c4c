// Stand-in for Minecraft's LevelAccessor: a level that can be changed and can schedule ticks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public interface LevelAccessor extends LevelReader {
    void scheduleTick(BlockPos pos, Block block, int delay);

    void scheduleTick(BlockPos pos, Fluid fluid, int delay);

    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean removeBlock(BlockPos pos, boolean movedByPiston);

    boolean destroyBlock(BlockPos pos, boolean dropBlock);

    RandomSource getRandom();

    long getGameTime();

    void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

    default void blockUpdated(BlockPos pos, Block block) {
    }

    public default void m_186460_(BlockPos a0, Block a1, int a2) {
        scheduleTick(a0, a1, a2);
    }

    public default void m_186469_(BlockPos a0, Fluid a1, int a2) {
        scheduleTick(a0, a1, a2);
    }
}
