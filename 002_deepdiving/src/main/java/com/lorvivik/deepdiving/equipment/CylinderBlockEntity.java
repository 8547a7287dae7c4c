/*
 * Stores one cylinder item of this same block, with a count of 1, saved under "cylinder" and sent
 * to clients as the full tag in the update packet. An empty stored stack stands for a plain item
 * of the block, which item() returns instead.
 */
package com.lorvivik.deepdiving.equipment;

import com.lorvivik.deepdiving.DeepDiving;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A placed cylinder; it keeps the cylinder item with its gas so that picking it up gives it back. */
public final class CylinderBlockEntity extends BlockEntity {
    /**
     * Stays empty until setItem or loadAdditional accepts a stack.
     */
    private ItemStack cylinder = ItemStack.EMPTY;

    public CylinderBlockEntity(BlockPos pos, BlockState state) {
        super(DeepDiving.PLACED_CYLINDER.get(), pos, state);
    }

    public ItemStack item() {
        // Returns a copy, so callers cannot change the stored stack.
        return cylinder.isEmpty() ? new ItemStack(getBlockState().getBlock()) : cylinder.copy();
    }

    public void setItem(ItemStack stack) {
        // A stack of a different cylinder block is ignored; only one item of the stack is kept.
        if (stack.getItem() instanceof CylinderItem item && item.getBlock() == getBlockState().getBlock()) {
            cylinder = stack.copyWithCount(1);
            setChanged();
            if (level != null) {
                // Sends a block update so that clients receive the new item through
                // getUpdatePacket.
                level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        // Saves item(), so an entity holding no stack still writes a plain item of its block.
        tag.put("cylinder", item().save(provider));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        ItemStack loaded = ItemStack.parseOptional(provider, tag.getCompound("cylinder"));
        // A loaded stack passes the same check as setItem; anything else becomes EMPTY.
        cylinder = loaded.getItem() instanceof CylinderItem item && item.getBlock() == getBlockState().getBlock()
                ? loaded.copyWithCount(1) : ItemStack.EMPTY;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        // The update tag carries the full saved data, including the cylinder item.
        return saveWithoutMetadata(provider);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
