/*
 * Defines the horizontally facing Create kinetic block shared by the four gas machine kinds, each
 * backed by a GasMachine block entity. The kind fixed at construction decides whether the block
 * takes rotation at all and how placement orients it. On the server, placing, wrenching and
 * loading the block each call refreshPorts on the block entity. Right-clicking opens the machine
 * menu, a sneak-wrench packs the machine into an item, and removing the block by any other means
 * spills its inventory into the world.
 */
package com.lorvivik.deepdiving.machine;

import com.lorvivik.deepdiving.DeepDiving;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public final class MachineBlock extends HorizontalKineticBlock implements IBE<GasMachine>, IWrenchable {
    /**
     * The constant order matters: MachineMenu.clientMachine maps kind indices 0 to 3 in this same
     * order.
     */
    public enum Kind {
        COMPRESSOR, SEPARATOR, BLENDER, STORAGE
    }

    public final Kind kind;

    public MachineBlock(BlockBehaviour.Properties p, Kind k) { super(p); kind = k; }

    @Override public Class<GasMachine> getBlockEntityClass() { return GasMachine.class; }
    @Override public BlockEntityType<? extends GasMachine> getBlockEntityType() { return DeepDiving.MACHINE.get(); }

    /**
     * The rotation axis follows the facing, so a block facing north or south turns on the
     * north–south axis.
     */
    @Override public Direction.Axis getRotationAxis(BlockState s) { return s.m_61143_(HORIZONTAL_FACING).m_122434_(); }

    /**
     * Storage never connects to a shaft; the other kinds take rotation only through the back face,
     * so a block facing north accepts a shaft on its south side.
     */
    @Override public boolean hasShaftTowards(LevelReader w, BlockPos p, BlockState s, Direction f) {
        return kind != Kind.STORAGE && f == s.m_61143_(HORIZONTAL_FACING).m_122424_();
    }

    @Override public BlockState m_5573_(BlockPlaceContext context) {
        var state = super.m_5573_(context);
        var drive = getPreferredHorizontalFacing(context);

        // When not sneaking, the facing is set opposite the preferred direction, which puts the
        // back shaft face toward it; sneaking, or no preference, keeps the parent's placement
        // state, and a missing player counts as not sneaking.
        if (kind != Kind.STORAGE && drive != null && (context.m_43723_() == null || !context.m_43723_().m_6144_()))
            state = state.m_61124_(HORIZONTAL_FACING, drive.m_122424_());

        return state;
    }

    @Override public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        var result = super.onWrenched(state, context);
        // Only runs on the server, and only when the parent's wrench rotation actually consumed
        // the action.
        if (!context.m_43725_().f_46443_ && result.m_19077_()) {
            if (context.m_43725_().m_7702_(context.m_8083_()) instanceof GasMachine machine)
                machine.refreshPorts();
            // Neighbours are notified because the facing, and with it the shaft face, has just
            // changed.
            context.m_43725_().m_46672_(context.m_8083_(), this);
        }
        return result;
    }

    @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The extra buffer is what the client MachineMenu constructor reads back: a position, a
        // kind index and the first tank's fluid, in that order.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof GasMachine machine)
            NetworkHooks.openScreen((ServerPlayer)player, machine, machine::writeMenuData);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override public void m_6807_(BlockState state, Level world, BlockPos pos, BlockState old, boolean moving) {
        super.m_6807_(state, world, pos, old, moving);
        // Placement refreshes ports on the server as soon as the block entity exists.
        if (!world.f_46443_ && world.m_7702_(pos) instanceof GasMachine machine)
            machine.refreshPorts();
    }

    public InteractionResult onSneakWrenched(BlockState state, UseOnContext context) {
        // The client only reports success; all the packing work happens on the server.
        if (context.m_43725_().f_46443_)
            return InteractionResult.SUCCESS;

        var player = context.m_43723_();
        // A player who may not build gets PASS, so the wrench falls through to other handling.
        if (player == null || !player.m_36326_())
            return InteractionResult.PASS;

        var pos = context.m_8083_();
        if (context.m_43725_().m_7702_(pos) instanceof GasMachine machine) {
            var item = new ItemStack(this);

            CompoundTag cargo = machine.saveCargo();
            // The id and the BlockEntityTag key let the item restore the block entity from the
            // saved tag when it is placed again.
            cargo.m_128359_("id", "deepdiving:gas_machine");
            item.m_41784_().m_128365_("BlockEntityTag", cargo);

            // The slots are emptied first because removing the block below runs onRemove, which
            // would otherwise spill these same stacks on the ground.
            for (var i = 0; i < machine.inventory.getSlots(); ++i)
                machine.inventory.setStackInSlot(i, ItemStack.f_41583_);

            context.m_43725_().m_46961_(pos, false);
            // If the player's inventory cannot take the packed item, it is dropped at the player
            // instead.
            if (!player.m_150109_().m_36054_(item))
                player.m_36176_(item, false);

            IWrenchable.playRemoveSound(context.m_43725_(), pos);
        }
        return InteractionResult.SUCCESS;
    }

    @Override public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState next, boolean moved) {
        // A state change within the same block, such as a rotation, keeps the inventory; only
        // replacement by another block spills each slot and then clears it.
        if (state.m_60734_() != next.m_60734_()) {
            if (world.m_7702_(pos) instanceof GasMachine machine)
                for (var slot = 0; slot < machine.inventory.getSlots(); ++slot) {
                    m_49840_(world, pos, machine.inventory.getStackInSlot(slot));
                    machine.inventory.setStackInSlot(slot, ItemStack.f_41583_);
                }
        }
        super.m_6810_(state, world, pos, next, moved);
    }
}
