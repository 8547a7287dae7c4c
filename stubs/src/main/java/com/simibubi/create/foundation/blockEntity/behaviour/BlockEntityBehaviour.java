// Stand-in for Create's BlockEntityBehaviour: a piece of logic that a SmartBlockEntity ticks, saves and loads.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public abstract class BlockEntityBehaviour {
    public SmartBlockEntity blockEntity;

    public BlockEntityBehaviour(SmartBlockEntity be) {
        this.blockEntity = be;
    }

    public void initialize() {
    }

    public void tick() {
    }

    public void write(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
    }

    public void read(CompoundTag nbt, HolderLookup.Provider registries, boolean clientPacket) {
    }
}
