// Stand-in for Minecraft's BlockGetter: read access to blocks, fluids and block entities.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    BlockEntity getBlockEntity(BlockPos pos);

    public default BlockEntity m_7702_(BlockPos a0) {
        return getBlockEntity(a0);
    }

    public default BlockState m_8055_(BlockPos a0) {
        return getBlockState(a0);
    }

    public default FluidState m_6425_(BlockPos a0) {
        return getFluidState(a0);
    }
}
