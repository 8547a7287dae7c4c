// Stand-in for Create's HorizontalKineticBlock: a kinetic block facing one of the four horizontal directions.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class HorizontalKineticBlock extends KineticBlock {
    public static final DirectionProperty HORIZONTAL_FACING = BlockStateProperties.HORIZONTAL_FACING;

    public HorizontalKineticBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HORIZONTAL_FACING);
        super.m_7926_(builder);
    }

    /**
     * No rotate or mirror override here, so a turned or mirrored structure keeps the stored
     * facing, unlike Create's block, which turns HORIZONTAL_FACING with it.
     */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction preferred = getPreferredHorizontalFacing(context);
        if (preferred != null) {
            return defaultBlockState().setValue(HORIZONTAL_FACING, preferred);
        }
        return defaultBlockState().setValue(HORIZONTAL_FACING, context.getHorizontalDirection().getOpposite());
    }

    // The side with a neighbour's shaft pointing here, unless shafts come from two different axes.
    public Direction getPreferredHorizontalFacing(BlockPlaceContext context) {
        Direction preferred = null;
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos neighbour = context.getClickedPos().relative(side);
            BlockState state = context.getLevel().getBlockState(neighbour);
            if (state.getBlock() instanceof IRotate rotate
                    && rotate.hasShaftTowards(context.getLevel(), neighbour, state, side.getOpposite())) {
                if (preferred != null && preferred.getAxis() != side.getAxis()) {
                    return null;
                }
                preferred = side;
            }
        }
        return preferred;
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        return state.getValue(HORIZONTAL_FACING).getAxis();
    }
}
