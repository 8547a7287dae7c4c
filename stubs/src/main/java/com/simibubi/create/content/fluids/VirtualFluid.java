// Stand-in for Create's VirtualFluid: a fluid that lives only in tanks, never placed in the world.
package com.simibubi.create.content.fluids;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;

public class VirtualFluid extends BaseFlowingFluid {
    private final boolean source;

    public VirtualFluid(Properties properties, boolean source) {
        super(properties);
        this.source = source;
    }

    public static VirtualFluid createSource(Properties properties) {
        return new VirtualFluid(properties, true);
    }

    public static VirtualFluid createFlowing(Properties properties) {
        return new VirtualFluid(properties, false);
    }

    @Override
    public Fluid getSource() {
        return source ? this : super.getSource();
    }

    @Override
    public Fluid getFlowing() {
        return source ? super.getFlowing() : this;
    }

    @Override
    public boolean isSource(FluidState state) {
        return source;
    }

    @Override
    public int getAmount(FluidState state) {
        return 0;
    }
}
