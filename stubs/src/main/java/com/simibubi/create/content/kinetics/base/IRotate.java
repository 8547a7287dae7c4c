// Stand-in for Create's IRotate: a block that takes part in rotation through its shafts.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.content.equipment.wrench.IWrenchable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public interface IRotate extends IWrenchable {
    boolean hasShaftTowards(LevelReader level, BlockPos pos, BlockState state, Direction face);

    Direction.Axis getRotationAxis(BlockState state);
}
