// Stand-in for Minecraft's BlockGetter: read access to blocks, fluids and block entities.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    BlockEntity getBlockEntity(BlockPos pos);

    /** A getter with no blocks to walk answers a miss at the ray's end; Level walks its blocks. */
    default BlockHitResult clip(ClipContext context) {
        // This default never hits anything, while Minecraft's default walks the blocks along the
        // ray through getBlockState.
        return BlockHitResult.miss(context.getTo(), Direction.UP, BlockPos.containing(context.getTo()));
    }

    public default BlockHitResult m_45547_(ClipContext a0) {
        return clip(a0);
    }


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
