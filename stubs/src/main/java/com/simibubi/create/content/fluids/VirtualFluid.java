// Stand-in for Create's VirtualFluid: a fluid that lives only in tanks, never placed in the world.
package com.simibubi.create.content.fluids;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;

public class VirtualFluid extends BaseFlowingFluid {
    private final boolean source;
    // Forge 1.20.1's form (Create 0.5.1 extends ForgeFlowingFluid): a ForgeFlowingFluid over the same properties, for its Forge fluid type.
    private final ForgeFlowingFluid forge;

    public VirtualFluid(Properties properties, boolean source) {
        super(properties);
        this.source = source;
        this.forge = null;
    }

    public VirtualFluid(ForgeFlowingFluid.Properties properties, boolean source) {
        this(new ForgeFlowingFluid(properties) {
        }, source);
    }

    private VirtualFluid(ForgeFlowingFluid forge, boolean source) {
        super(new Properties(() -> null, forge::getSource, forge::getFlowing));
        this.source = source;
        this.forge = forge;
    }

    public static VirtualFluid createSource(Properties properties) {
        return new VirtualFluid(properties, true);
    }

    public static VirtualFluid createFlowing(Properties properties) {
        return new VirtualFluid(properties, false);
    }

    public static VirtualFluid createSource(ForgeFlowingFluid.Properties properties) {
        return new VirtualFluid(properties, true);
    }

    public static VirtualFluid createFlowing(ForgeFlowingFluid.Properties properties) {
        return new VirtualFluid(properties, false);
    }

    // The Forge fluid type, when made from Forge's properties; Forge's FluidStack names the fluid by it.
    public net.minecraftforge.fluids.FluidType forgeFluidType() {
        return forge == null ? null : forge.getFluidType();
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
