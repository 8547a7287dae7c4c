/*
 * Small directional, waterloggable block that anchors guide lines and creates a
 * GuideNodeBlockEntity. Its f_52588_ facing is the face it was placed against, and it stays only
 * while the block behind it passes m_60783_ for that face; otherwise m_7417_ replaces it with
 * Blocks.f_50016_. Whenever the block goes away, through m_5707_ or m_6810_, detach removes every
 * line at its position from GuideNetwork and, when refunding, drops GuideLineItem.refund for each
 * removed line.
 */
package com.lorvivik.deepdiving.guideline;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class GuideNodeBlock extends DirectionalBlock implements EntityBlock, SimpleWaterloggedBlock {
    public GuideNodeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default state faces UP and is not waterlogged.
        m_49959_(m_49966_().m_61124_(f_52588_, Direction.UP).m_61124_(BlockStateProperties.f_61362_, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52588_, BlockStateProperties.f_61362_);
    }

    /**
     * Facing comes from the clicked face, and waterlogging from whether the fluid at the target is
     * Fluids.f_76193_; returning null when the state cannot survive rejects the placement.
     */
    @Override public BlockState m_5573_(BlockPlaceContext context) {
        BlockState state = m_49966_().m_61124_(f_52588_, context.m_43719_())
                .m_61124_(BlockStateProperties.f_61362_, context.m_43725_().m_6425_(context.m_8083_()).m_192917_(Fluids.f_76193_));
        return state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
    }

    @Override public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        // The support is one step against the facing: for UP it is the block below, for NORTH the
        // block to the south.
        Direction face = state.m_61143_(f_52588_); BlockPos support = pos.m_121945_(face.m_122424_());
        return level.m_8055_(support).m_60783_(level, support, face);
    }

    @Override public BlockState m_7417_(BlockState state, Direction side, BlockState other, LevelAccessor level, BlockPos pos, BlockPos otherPos) {
        if (!state.m_60710_(level, pos)) return Blocks.f_50016_.m_49966_();
        // A waterlogged node schedules a tick for its fluid whenever a neighbour changes.
        if (state.m_61143_(BlockStateProperties.f_61362_)) level.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        return super.m_7417_(state, side, other, level, pos, otherPos);
    }

    @Override public FluidState m_5888_(BlockState state) {
        return state.m_61143_(BlockStateProperties.f_61362_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // A 3x3-pixel stub, 3 pixels deep, against the support face: UP spans y 0 to 3 on the
        // floor, DOWN spans y 13 to 16 under a ceiling.
        return switch (state.m_61143_(f_52588_)) {
            case UP -> Block.m_49796_(6.5, 0, 6.5, 9.5, 3, 9.5);
            case DOWN -> Block.m_49796_(6.5, 13, 6.5, 9.5, 16, 9.5);
            case NORTH -> Block.m_49796_(6.5, 6.5, 13, 9.5, 9.5, 16);
            case SOUTH -> Block.m_49796_(6.5, 6.5, 0, 9.5, 9.5, 3);
            case EAST -> Block.m_49796_(0, 6.5, 6.5, 3, 9.5, 9.5);
            case WEST -> Block.m_49796_(13, 6.5, 6.5, 16, 9.5, 9.5);
        };
    }

    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new GuideNodeBlockEntity(pos, state); }

    /**
     * Runs only on the server; with refund on, each removed line drops its own stack at the node.
     */
    private void detach(Level level, BlockPos pos, boolean refund) {
        if (!(level instanceof ServerLevel server)) return;
        for (GuideLine line : GuideNetwork.get(server).removeNode(server, pos)) if (refund) m_49840_(level, pos, GuideLineItem.refund(line));
    }

    @Override public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Refunds only when player.m_7500_() is false.
        detach(level, pos, !player.m_7500_()); super.m_5707_(level, pos, state, player);
    }

    @Override public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Only a change of block type detaches, so facing or waterlog changes keep the lines; if
        // m_5707_ already detached, no lines remain here and nothing drops twice.
        if (state.m_60734_() != next.m_60734_()) detach(level, pos, true);
        super.m_6810_(state, level, pos, next, moving);
    }
}
