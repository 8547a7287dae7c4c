// Stand-in for Minecraft's EmptyFluid: no fluid.
package net.minecraft.world.level.material;

/**
 * getHeight is inherited here, so this gives 1 below another empty fluid state, unlike Minecraft's
 * EmptyFluid, which always gives 0.
 */
public class EmptyFluid extends Fluid {
    @Override
    protected boolean isEmpty() {
        return true;
    }
}
