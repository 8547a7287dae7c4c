// Stand-in for Minecraft's ClipContext: a ray from one point to another, and what it may hit.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/**
 * Ignores the entity; modes differ only as NONE or not, while the game's pick distinct shapes and
 * fluids.
 */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    public boolean hits(BlockState state) {
        return block != Block.NONE && state.blocksMotion();
    }

    public boolean hits(FluidState state) {
        return fluid != Fluid.NONE && !state.isEmpty();
    }

    public enum Block {
        COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING, NONE
    }

    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER
    }
}
