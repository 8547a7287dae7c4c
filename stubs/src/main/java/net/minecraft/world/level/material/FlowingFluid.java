// Stand-in for Minecraft's FlowingFluid: a fluid with a source and a flowing form (the stand-in world does not flow).
package net.minecraft.world.level.material;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public abstract class FlowingFluid extends Fluid {
    public static final BooleanProperty FALLING = BlockStateProperties.FALLING;
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_FLOWING;

    @Override
    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
        builder.add(FALLING);
    }

    public abstract Fluid getFlowing();

    public abstract Fluid getSource();

    public FluidState getFlowing(int level, boolean falling) {
        return getFlowing().defaultFluidState().setValue(LEVEL, level).setValue(FALLING, falling);
    }

    public FluidState getSource(boolean falling) {
        return getSource().defaultFluidState().setValue(FALLING, falling);
    }

    /**
     * Always false here, and WaterFluid does not override it, so water never forms new sources; in
     * Minecraft this method is abstract and water follows a game rule.
     */
    protected boolean canConvertToSource(Level level) {
        return false;
    }

    protected int getSlopeFindDistance(LevelReader level) {
        return 4;
    }

    protected int getDropOff(LevelReader level) {
        return 1;
    }

    @Override
    public float getOwnHeight(FluidState state) {
        return state.getAmount() / 9.0F;
    }

    public FluidState m_76068_(boolean a0) {
        return getSource(a0);
    }
}
