// Stand-in for Minecraft's LevelWriter: setting and destroying blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelWriter {
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean destroyBlock(BlockPos pos, boolean dropBlock);

    public default boolean m_7731_(BlockPos a0, BlockState a1, int a2) {
        return setBlock(a0, a1, a2);
    }

    public default boolean m_46961_(BlockPos a0, boolean a1) {
        return destroyBlock(a0, a1);
    }
}
