/*
 * A placed cylinder is a horizontal, waterloggable block whose state holds only facing and
 * waterlogged. The cylinder stack itself, with its gas data, lives in a CylinderBlockEntity. On
 * placement the held stack is copied into that entity. Pick-block, loot drops and pickup all read
 * it back through m_7397_, so the gas contents survive being placed and taken again. Pickup
 * happens either through m_6227_ under its player checks or by sneak-wrenching, and only on the
 * server. The stack then goes into the chest slot or the inventory.
 */
package com.lorvivik.deepdiving.equipment;

import com.lorvivik.deepdiving.DeepDiving;
import com.simibubi.create.content.equipment.wrench.IWrenchable;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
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
    public CylinderBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Both properties set here must be the ones registered in m_7926_; setting a property the
        // state definition lacks throws.
        m_49959_(m_49966_().m_61124_(f_54117_, Direction.NORTH).m_61124_(BlockStateProperties.f_61362_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, BlockStateProperties.f_61362_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing comes from the placement context's direction. Waterlogged is set when the fluid
        // at the target position is water.
        return m_49966_()
                .m_61124_(f_54117_, context.m_8125_().m_122424_())
                .m_61124_(BlockStateProperties.f_61362_, context.m_43725_()
                        .m_6425_(context.m_8083_()).m_192917_(Fluids.f_76193_));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CylinderBlockEntity(pos, state);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity player, ItemStack stack) {
        // The stack is passed to setItem, which ignores stacks whose cylinder item does not belong
        // to this block.
        if (level.m_7702_(pos) instanceof CylinderBlockEntity cylinder) {
            cylinder.setItem(stack);
        }
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // The block entity renderer draws the cylinder.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The shape depends on which cylinder item maps to this block. An emergency cylinder gets
        // the small box 4,0,4 to 12,12,12. The high-capacity one is wider along one horizontal
        // axis. All others get a centred 3..13 column.
        if (m_5456_() instanceof CylinderItem cylinder && cylinder.emergency) {
            return Block.m_49796_(4, 0, 4, 12, 12, 12);
        }
        if (m_5456_() == DeepDiving.HIGH_CAPACITY.get()) {
            // For X-axis facings the long side runs along Z (1..15), otherwise along X, so the box
            // turns with the block.
            return state.m_61143_(f_54117_).m_122434_() == Direction.Axis.X
                    ? Block.m_49796_(3, 0, 1, 13, 16, 15)
                    : Block.m_49796_(1, 0, 3, 15, 16, 13);
        }
        return Block.m_49796_(3, 0, 3, 13, 16, 13);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        // A waterlogged state reports a water fluid state, which is what keeps the water visible
        // and in place.
        return state.m_61143_(BlockStateProperties.f_61362_)
                ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbor,
            LevelAccessor level, BlockPos position, BlockPos neighborPosition) {
        // Schedules a water tick when a waterlogged cylinder's neighbour changes, so the water can
        // react to that change.
        if (state.m_61143_(BlockStateProperties.f_61362_)) {
            level.m_186469_(position, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        }
        return super.m_7417_(state, direction, neighbor, level, position, neighborPosition);
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        // Pick-block returns a copy of the stored stack, or a fresh stack of this block when no
        // matching block entity is present.
        return level.m_7702_(pos) instanceof CylinderBlockEntity cylinder
                ? cylinder.item() : new ItemStack(this);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder context) {
        // The drop is taken from the loot context's block entity, so the single dropped item keeps
        // its gas data.
        BlockEntity entity = context.m_287159_(LootContextParams.f_81462_);
        return List.of(entity instanceof CylinderBlockEntity cylinder ? cylinder.item() : new ItemStack(this));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Only the server changes the world; m_19078_ gets the client flag so both sides treat the
        // click as handled.
        if (player.m_21205_().m_41619_() && player.m_36326_()) {
            if (!level.f_46443_) {
                // Wearing is attempted only when the player is not sneaking.
                pickup(level, pos, state, player, !player.m_6144_());
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResult onSneakWrenched(BlockState state, UseOnContext context) {
        if (context.m_43723_() != null && context.m_43723_().m_36326_()) {
            if (!context.m_43725_().f_46443_) {
                // Wrenched pickups never try the chest slot; they always go to the inventory.
                pickup(context.m_43725_(), context.m_8083_(), state, context.m_43723_(), false);
                IWrenchable.playRemoveSound(context.m_43725_(), context.m_8083_());
            }
            return InteractionResult.m_19078_(context.m_43725_().f_46443_);
        }
        return InteractionResult.PASS;
    }

    private void pickup(Level level, BlockPos pos, BlockState state, Player player, boolean wear) {
        // The stack must be read before m_46961_ removes the block, because the block entity
        // holding the gas data goes away with it.
        ItemStack stack = m_7397_(level, pos, state);
        level.m_46961_(pos, false);
        // The stack is worn only if the chest slot is empty. Otherwise it goes into the inventory,
        // and if that add fails it is passed to m_36176_.
        if (wear && player.m_6844_(EquipmentSlot.CHEST).m_41619_()) {
            player.m_8061_(EquipmentSlot.CHEST, stack);
        } else if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }
}
