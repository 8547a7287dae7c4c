/*
 * Holds the one cylinder stack behind a placed cylinder block and syncs it to clients. Only a
 * CylinderItem stack whose block matches this entity's block is kept, reduced to one item, both in
 * setItem and on load; anything else leaves the slot empty. item() falls back to a fresh stack of
 * the block, so saving an empty slot stores a default cylinder. The update tag and the packet
 * reuse that saved data.
 */
package com.lorvivik.deepdiving.equipment;

import com.lorvivik.deepdiving.DeepDiving;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class CylinderBlockEntity extends BlockEntity {
    /**
     * Empty until setItem or load stores a matching cylinder.
     */
    private ItemStack cylinder = ItemStack.f_41583_;

    public CylinderBlockEntity(BlockPos pos, BlockState state) {
        super(DeepDiving.PLACED_CYLINDER.get(), pos, state);
    }

    public ItemStack item() {
        // Returns a copy, so callers cannot change the stored stack.
        return cylinder.m_41619_() ? new ItemStack(m_58900_().m_60734_()) : cylinder.m_41777_();
    }

    public void setItem(ItemStack stack) {
        if (stack.m_41720_() instanceof CylinderItem item && item.m_40614_() == m_58900_().m_60734_()) {
            cylinder = stack.m_255036_(1);
            m_6596_();
            // The level is null before the entity is placed in a world, so the block update is
            // skipped then.
            if (f_58857_ != null) {
                f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            }
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("cylinder", item().m_41739_(new CompoundTag()));
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Load applies the same block-match check as setItem; a stored stack from another cylinder
        // type is discarded.
        ItemStack loaded = ItemStack.m_41712_(tag.m_128469_("cylinder"));
        cylinder = loaded.m_41720_() instanceof CylinderItem item && item.m_40614_() == m_58900_().m_60734_()
                ? loaded.m_255036_(1) : ItemStack.f_41583_;
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
