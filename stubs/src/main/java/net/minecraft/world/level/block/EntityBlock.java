// Stand-in for Minecraft's EntityBlock: a block with a block entity, made when the block is set.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public interface EntityBlock {
    /** Implementers override this or its 1.20.1 SRG twin m_142194_; each forwards to the other. */
    default BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Abstract in Minecraft; here, overriding neither twin overflows the stack.
        return m_142194_(pos, state);
    }

    default BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return newBlockEntity(pos, state);
    }

    default <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return null;
    }
}
