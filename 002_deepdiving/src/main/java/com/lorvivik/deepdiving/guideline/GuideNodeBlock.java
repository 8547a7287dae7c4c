/*
 * A small waterloggable block that attaches to the sturdy face of a neighbouring block, points
 * away from it and carries a GuideNodeBlockEntity. Placement takes its facing from the clicked
 * face and is refused when there is no support. A later neighbour update turns the node to air
 * once that support is gone. When a player breaks the node, or it is replaced by a different
 * block, detach asks the server's GuideNetwork to drop the node. It then pops a refund item for
 * each GuideLine returned, except that playerWillDestroy skips refunds for creative players.
 */
package com.lorvivik.deepdiving.guideline;

import com.mojang.serialization.MapCodec;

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
    /**
     * The codec is built from the properties-only constructor and handed back through codec(),
     * which DirectionalBlock requires.
     */
    public static final MapCodec<GuideNodeBlock> CODEC = simpleCodec(GuideNodeBlock::new);

    public GuideNodeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // By default the node points up and is dry, the state of a node resting on top of a block.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.UP).setValue(BlockStateProperties.WATERLOGGED, false));
    }

    @Override protected MapCodec<? extends DirectionalBlock> codec() { return CODEC; }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be declared here, or setValue on them throws.
        builder.add(FACING, BlockStateProperties.WATERLOGGED);
    }

    @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Facing is the clicked face, so the node points away from the block it was placed
        // against. For example, clicking the east side of a block gives EAST, and canSurvive then
        // checks the block to the west. WATERLOGGED is true when the target position already holds
        // water.
        BlockState state = defaultBlockState().setValue(FACING, context.getClickedFace())
                .setValue(BlockStateProperties.WATERLOGGED, context.getLevel().getFluidState(context.getClickedPos()).is(Fluids.WATER));
        // Returning null cancels the placement when there is no sturdy face behind the node.
        return state.canSurvive(context.getLevel(), context.getClickedPos()) ? state : null;
    }

    @Override protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // The support is the neighbour on the side opposite the facing, and its face pointing back
        // at the node must be sturdy.
        Direction face = state.getValue(FACING); BlockPos support = pos.relative(face.getOpposite());
        return level.getBlockState(support).isFaceSturdy(level, support, face);
    }

    @Override protected BlockState updateShape(BlockState state, Direction side, BlockState other, LevelAccessor level, BlockPos pos, BlockPos otherPos) {
        // Every neighbour change rechecks the support, so removing the supporting block turns the
        // node into air.
        if (!state.canSurvive(level, pos)) return Blocks.AIR.defaultBlockState();
        // A waterlogged node schedules a water tick, as vanilla waterlogged blocks do, so the
        // surrounding water keeps flowing.
        if (state.getValue(BlockStateProperties.WATERLOGGED)) level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        return super.updateShape(state, side, other, level, pos, otherPos);
    }

    @Override protected FluidState getFluidState(BlockState state) {
        // A waterlogged node reports a still water source, so it behaves as water while holding
        // the block.
        return state.getValue(BlockStateProperties.WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Each shape is a 3-pixel cube set flush against the supporting side. UP sits on the floor
        // from y 0 to 3, DOWN hangs from y 13 to 16, and NORTH fills z 13 to 16 next to its
        // support on the south. The other cases mirror this on their own axis.
        return switch (state.getValue(FACING)) {
            case UP -> Block.box(6.5, 0, 6.5, 9.5, 3, 9.5);
            case DOWN -> Block.box(6.5, 13, 6.5, 9.5, 16, 9.5);
            case NORTH -> Block.box(6.5, 6.5, 13, 9.5, 9.5, 16);
            case SOUTH -> Block.box(6.5, 6.5, 0, 9.5, 9.5, 3);
            case EAST -> Block.box(0, 6.5, 6.5, 3, 9.5, 9.5);
            case WEST -> Block.box(13, 6.5, 6.5, 16, 9.5, 9.5);
        };
    }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new GuideNodeBlockEntity(pos, state); }

    private void detach(Level level, BlockPos pos, boolean refund) {
        // Network bookkeeping happens only on the server; on a client level the call returns at
        // once.
        if (!(level instanceof ServerLevel server)) return;
        // Each line that removeNode returns has its refund item popped at the node's position when
        // refund is true.
        for (GuideLine line : GuideNetwork.get(server).removeNode(server, pos)) if (refund) popResource(level, pos, GuideLineItem.refund(line));
    }

    @Override public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Creative players get no refund items, and detach runs before the superclass handles the
        // break.
        detach(level, pos, !player.isCreative()); return super.playerWillDestroy(level, pos, state, player);
    }

    @Override protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Only a change to a different block counts as removal. A state change on the same block,
        // such as waterlogging, keeps the node in the network.
        if (state.getBlock() != next.getBlock()) detach(level, pos, true);
        super.onRemove(state, level, pos, next, moving);
    }
}
