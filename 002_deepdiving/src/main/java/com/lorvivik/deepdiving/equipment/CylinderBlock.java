/*
 * Placeable gas cylinder block that faces a horizontal direction, can be waterlogged, and keeps
 * the placed item in a CylinderBlockEntity. setPlacedBy hands the placing stack to the block
 * entity, and getCloneItemStack, getDrops and pickup read it back. When there is no such entity,
 * they fall back to a fresh stack of this block. The outline shape depends on which cylinder item
 * the block maps to.
 */
package com.lorvivik.deepdiving.equipment;

import com.lorvivik.deepdiving.DeepDiving;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class CylinderBlock extends HorizontalDirectionalBlock implements EntityBlock, SimpleWaterloggedBlock, IWrenchable {
    public static final MapCodec<CylinderBlock> CODEC = simpleCodec(CylinderBlock::new);

    public CylinderBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New blocks default to facing north and not waterlogged.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(BlockStateProperties.WATERLOGGED, false));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, BlockStateProperties.WATERLOGGED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The block faces back toward the placing player. Only a water source waterlogs it,
        // because flowing water is a different fluid.
        return defaultBlockState()
                .setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(BlockStateProperties.WATERLOGGED, context.getLevel()
                        .getFluidState(context.getClickedPos()).is(Fluids.WATER));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CylinderBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity player, ItemStack stack) {
        // setItem ignores stacks that are not a cylinder item of this same block.
        if (level.getBlockEntity(pos) instanceof CylinderBlockEntity cylinder) {
            cylinder.setItem(stack);
        }
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // The block entity renderer draws the cylinder.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Shapes are in pixels: emergency cylinders are 8 × 12 × 8, high-capacity ones 10 × 16 ×
        // 14 turned with the facing, and all others 10 × 16 × 10.
        if (asItem() instanceof CylinderItem cylinder && cylinder.emergency) {
            return Block.box(4, 0, 4, 12, 12, 12);
        }
        if (asItem() == DeepDiving.HIGH_CAPACITY.get()) {
            // East- or west-facing blocks run their long side along Z; north- or south-facing ones
            // run it along X.
            return state.getValue(FACING).getAxis() == Direction.Axis.X
                    ? Block.box(3, 0, 1, 13, 16, 15)
                    : Block.box(1, 0, 3, 15, 16, 13);
        }
        return Block.box(3, 0, 3, 13, 16, 13);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // A waterlogged block reports still source water.
        return state.getValue(BlockStateProperties.WATERLOGGED)
                ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighbor,
            LevelAccessor level, BlockPos position, BlockPos neighborPosition) {
        if (state.getValue(BlockStateProperties.WATERLOGGED)) {
            // A fluid tick is scheduled so that water can flow out of a waterlogged cylinder after
            // a neighbor changes.
            level.scheduleTick(position, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        return super.updateShape(state, direction, neighbor, level, position, neighborPosition);
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        // Returns the stored cylinder so that picking the block gives the same item.
        return level.getBlockEntity(pos) instanceof CylinderBlockEntity cylinder
                ? cylinder.item() : new ItemStack(this);
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder context) {
        // The block entity parameter may be absent; in that case a plain stack of this block
        // drops. Exactly one stack drops either way.
        BlockEntity entity = context.getOptionalParameter(LootContextParams.BLOCK_ENTITY);
        return List.of(entity instanceof CylinderBlockEntity cylinder ? cylinder.item() : new ItemStack(this));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only an empty main hand from a player allowed to build picks the cylinder up. The server
        // does the pickup and both sides report success.
        if (player.getMainHandItem().isEmpty() && player.mayBuild()) {
            if (!level.isClientSide) {
                // Picking up without sneaking tries to wear the cylinder; sneaking sends it to the
                // inventory.
                pickup(level, pos, state, player, !player.isShiftKeyDown());
            }
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResult onSneakWrenched(BlockState state, UseOnContext context) {
        // Without a player, sneak-wrenching passes.
        if (context.getPlayer() != null && context.getPlayer().mayBuild()) {
            if (!context.getLevel().isClientSide) {
                // A wrench never puts the cylinder on the player.
                pickup(context.getLevel(), context.getClickedPos(), state, context.getPlayer(), false);
                IWrenchable.playRemoveSound(context.getLevel(), context.getClickedPos());
            }
            return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
        }
        return InteractionResult.PASS;
    }

    private void pickup(Level level, BlockPos pos, BlockState state, Player player, boolean wear) {
        // The stack is read before destroyBlock removes the block entity that holds it. Passing
        // false stops the block from also dropping loot, which would duplicate the item.
        ItemStack stack = getCloneItemStack(level, pos, state);
        level.destroyBlock(pos, false);
        // The chest slot is used only when it is empty; otherwise the stack goes to the inventory,
        // or onto the ground if the inventory is full.
        if (wear && player.getItemBySlot(EquipmentSlot.CHEST).isEmpty()) {
            player.setItemSlot(EquipmentSlot.CHEST, stack);
        } else if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }
}
