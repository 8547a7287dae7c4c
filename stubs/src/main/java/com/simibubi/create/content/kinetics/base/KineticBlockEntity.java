// Stand-in for Create's KineticBlockEntity: a block entity that turns at a speed (RPM) and applies stress; there is no kinetic network, the speed is set directly.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.content.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Create's, this does not override addToGoggleTooltip, so a plain kinetic block adds no
 * goggle lines.
 */
public class KineticBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {
    protected float speed;
    protected float lastStressApplied;

    public KineticBlockEntity(BlockEntityType<?> typeIn, BlockPos pos, BlockState state) {
        super(typeIn, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    // Create reads the stress impact from its config; a plain kinetic block applies none.
    public float calculateStressApplied() {
        this.lastStressApplied = 0;
        return 0;
    }

    // Puts a new state in place; a turned axis leaves the shafts unconnected, so the block stops.
    public static void switchToBlockState(Level level, BlockPos pos, BlockState state) {
        if (level.isClientSide) {
            return;
        }
        BlockState current = level.getBlockState(pos);
        if (current == state) {
            return;
        }
        if (level.getBlockEntity(pos) instanceof KineticBlockEntity kinetic && state.getBlock() instanceof KineticBlock block
                && (current.getBlock() != block || block.getRotationAxis(current) != block.getRotationAxis(state))) {
            kinetic.setSpeed(0);
        }
        level.setBlock(pos, state, 3);
    }

    // The 1.20.1 form, which SmartBlockEntity's 1.21.1 form also reaches.
    @Override
    protected void write(CompoundTag compound, boolean clientPacket) {
        compound.putFloat("Speed", speed);
        super.write(compound, clientPacket);
    }

    @Override
    protected void read(CompoundTag compound, boolean clientPacket) {
        speed = compound.getFloat("Speed");
        super.read(compound, clientPacket);
    }
}
