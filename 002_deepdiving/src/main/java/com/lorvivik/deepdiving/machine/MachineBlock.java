/*
 * Runs a gas machine block on Create's horizontal kinetic base, backed by a GasMachine block
 * entity and set to one of four kinds that control its shaft and placement. Every kind except
 * STORAGE takes rotation through the face opposite HORIZONTAL_FACING. Right-clicking opens the
 * machine's menu on the server. Placing and wrenching refresh the block's capabilities, and
 * breaking it drops its inventory. Sneak-wrenching packs the block entity's saved cargo into an
 * item and clears the slots first, so removing the block drops nothing extra.
 */
package com.lorvivik.deepdiving.machine;

import com.lorvivik.deepdiving.DeepDiving;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class MachineBlock extends HorizontalKineticBlock implements IBE<GasMachine>, IWrenchable {
    public enum Kind { COMPRESSOR, SEPARATOR, BLENDER, STORAGE }
    public final Kind kind;

    public MachineBlock(BlockBehaviour.Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
    }
    @Override public Class<GasMachine> getBlockEntityClass() { return GasMachine.class; }
    @Override public BlockEntityType<? extends GasMachine> getBlockEntityType() { return DeepDiving.MACHINE.get(); }
    @Override public Direction.Axis getRotationAxis(BlockState state) { return state.getValue(HORIZONTAL_FACING).getAxis(); }
    @Override public boolean hasShaftTowards(LevelReader level, BlockPos pos, BlockState state, Direction face) {
        // The shaft sits only on the back face. A machine facing north takes its shaft on the
        // south face, and STORAGE takes none.
        return kind != Kind.STORAGE && face == state.getValue(HORIZONTAL_FACING).getOpposite();
    }
    @Override public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        Direction drive = getPreferredHorizontalFacing(context);
        // When a preferred facing is found and the player is not sneaking, the block turns away
        // from it so its back shaft face points toward that direction. Sneaking keeps the base
        // state. STORAGE never turns here because it has no shaft.
        if (kind != Kind.STORAGE && drive != null && (context.getPlayer() == null || !context.getPlayer().isShiftKeyDown()))
            state = state.setValue(HORIZONTAL_FACING, drive.getOpposite());
        return state;
    }
    @Override public InteractionResult onWrenched(BlockState state, UseOnContext context) {
        InteractionResult result = super.onWrenched(state, context);
        // This runs only on the server and only when the wrench actually acted. A rotation moves
        // the shaft face, so capability lookups at this position are invalidated and neighbours
        // are notified.
        if (!context.getLevel().isClientSide && result.consumesAction()) {
            context.getLevel().invalidateCapabilities(context.getClickedPos());
            context.getLevel().updateNeighborsAt(context.getClickedPos(), this);
        }
        return result;
    }
    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The menu opens only on the server. writeMenuData fills the buffer that MachineMenu's
        // client constructor reads.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof GasMachine machine)
            player.openMenu(machine, machine::writeMenuData);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
    @Override public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        super.onPlace(state, level, pos, old, moving);
        if (!level.isClientSide)
            level.invalidateCapabilities(pos);
    }
    @Override public void onRemove(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Drops run only when the block is replaced by a different block, not on a state change of
        // the same block. Each slot is emptied after its stack is popped, so the block entity no
        // longer holds the stacks it dropped.
        if (state.getBlock() != next.getBlock() && level.getBlockEntity(pos) instanceof GasMachine machine)
            for (int slot = 0; slot < machine.inventory.getSlots(); slot++) {
                popResource(level, pos, machine.inventory.getStackInSlot(slot));
                machine.inventory.setStackInSlot(slot, ItemStack.EMPTY);
            }
        super.onRemove(state, level, pos, next, moving);
    }
    @Override public InteractionResult onSneakWrenched(BlockState state, UseOnContext context) {
        // The client reports success at once, and all real work happens on the server.
        if (context.getLevel().isClientSide) return InteractionResult.SUCCESS;
        if (context.getPlayer() == null || !context.getPlayer().mayBuild()) return InteractionResult.PASS;
        BlockPos pos = context.getClickedPos();
        // With no GasMachine at the position, the action still reports success without removing
        // anything.
        if (!(context.getLevel().getBlockEntity(pos) instanceof GasMachine machine)) return InteractionResult.SUCCESS;
        ItemStack item = new ItemStack(this);
        CompoundTag cargo = machine.saveCargo(context.getLevel().registryAccess());
        // Tags the saved data with the block entity id stored alongside it in BLOCK_ENTITY_DATA.
        cargo.putString("id", "deepdiving:gas_machine");
        item.set(DataComponents.BLOCK_ENTITY_DATA, CustomData.of(cargo));
        // The slots are cleared before destroyBlock. Otherwise the onRemove it triggers would drop
        // the inventory as well.
        for (int slot = 0; slot < machine.inventory.getSlots(); slot++) machine.inventory.setStackInSlot(slot, ItemStack.EMPTY);
        context.getLevel().destroyBlock(pos, false);
        // If the player's inventory is full, the item is dropped in the world instead.
        if (!context.getPlayer().getInventory().add(item)) context.getPlayer().drop(item, false);
        IWrenchable.playRemoveSound(context.getLevel(), pos);
        return InteractionResult.SUCCESS;
    }
}
