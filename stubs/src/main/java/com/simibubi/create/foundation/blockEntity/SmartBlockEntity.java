// Stand-in for Create's SmartBlockEntity: a ticking block entity with behaviours, a lazy tick and one write/read pair for saving and syncing (with a 1.20.1 form beside).
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SmartBlockEntity extends SyncedBlockEntity {
    private final List<BlockEntityBehaviour> behaviours = new ArrayList<>();
    private boolean initialized;
    private boolean firstNbtRead = true;
    protected int lazyTickRate;
    protected int lazyTickCounter;

    public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        setLazyTickRate(10);
    }

    public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

    /**
     * Behaviours are first added here or on the first read, so until then the list is empty and a
     * save writes no behaviour data, unlike Create, whose constructor adds them at once.
     */
    public void initialize() {
        if (firstNbtRead) {
            firstNbtRead = false;
            addBehaviours(behaviours);
        }
        behaviours.forEach(BlockEntityBehaviour::initialize);
        lazyTick();
    }

    public void tick() {
        if (!initialized && hasLevel()) {
            initialize();
            initialized = true;
        }
        if (lazyTickCounter-- <= 0) {
            lazyTickCounter = lazyTickRate;
            lazyTick();
        }
        behaviours.forEach(BlockEntityBehaviour::tick);
    }

    public void lazyTick() {
    }

    public void setLazyTickRate(int slowTickRate) {
        this.lazyTickRate = slowTickRate;
        this.lazyTickCounter = slowTickRate;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        write(tag, registries, false);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        read(tag, registries, false);
    }

    @Override
    public CompoundTag writeClient(CompoundTag tag, HolderLookup.Provider registries) {
        write(tag, registries, true);
        return tag;
    }

    @Override
    public void readClient(CompoundTag tag, HolderLookup.Provider registries) {
        read(tag, registries, true);
    }

    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        behaviours.forEach(behaviour -> behaviour.write(tag, registries, clientPacket));
        write(tag, clientPacket);
    }

    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        if (firstNbtRead) {
            firstNbtRead = false;
            addBehaviours(behaviours);
        }
        behaviours.forEach(behaviour -> behaviour.read(tag, registries, clientPacket));
        read(tag, clientPacket);
    }

    // Create 0.5.1's (1.20.1) forms, without registries: the forms above call them, so 1.20.1 overrides are reached.
    protected void write(CompoundTag tag, boolean clientPacket) {
    }

    protected void read(CompoundTag tag, boolean clientPacket) {
    }
}
