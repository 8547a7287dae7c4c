// Stand-in for Create's IWrenchable: a block that the wrench rotates, or picks up when sneaking.
package com.simibubi.create.content.equipment.wrench;

import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public interface IWrenchable {
    default InteractionResult onWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        BlockState rotated = getRotatedBlockState(state, context.getClickedFace());
        if (!rotated.canSurvive(level, context.getClickedPos())) {
            return InteractionResult.PASS;
        }
        KineticBlockEntity.switchToBlockState(level, context.getClickedPos(), rotated);
        if (level.getBlockState(context.getClickedPos()) != state) {
            playRotateSound(level, context.getClickedPos());
        }
        return InteractionResult.SUCCESS;
    }

    default InteractionResult onSneakWrenched(BlockState state, UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Player player = context.getPlayer();
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }
        // The block comes back as its own item, as its plain loot table gives it.
        if (player != null && !player.isCreative()) {
            player.getInventory().placeItemBackInInventory(new ItemStack(state.getBlock()));
        }
        level.destroyBlock(pos, false);
        playRemoveSound(level, pos);
        return InteractionResult.SUCCESS;
    }

    // Turns horizontal blocks clockwise about the clicked face's axis, as Create does for a click on top or bottom.
    default BlockState getRotatedBlockState(BlockState originalState, Direction targetedFace) {
        if (originalState.hasProperty(HorizontalKineticBlock.HORIZONTAL_FACING)) {
            Direction facing = originalState.getValue(HorizontalKineticBlock.HORIZONTAL_FACING);
            if (targetedFace.getAxis() == Direction.Axis.Y) {
                return originalState.setValue(HorizontalKineticBlock.HORIZONTAL_FACING, facing.getClockWise());
            }
        }
        return originalState;
    }

    // There is no sound card: the wrench sounds play nowhere.
    static void playRotateSound(Level level, BlockPos pos) {
    }

    static void playRemoveSound(Level level, BlockPos pos) {
    }
}
