// Stand-in for Minecraft's BlockState: a block with its property values.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean isAir() {
        return block.properties().air;
    }

    public boolean canBeReplaced() {
        return block.properties().replaceable;
    }

    public boolean blocksMotion() {
        return !block.properties().noCollision;
    }

    public boolean isSolid() {
        return blocksMotion();
    }

    public FluidState getFluidState() {
        return block == Blocks.WATER ? Fluids.WATER.defaultFluidState() : Fluids.EMPTY.defaultFluidState();
    }

    public RenderShape getRenderShape() {
        return block.getRenderShape(this);
    }

    public long getSeed(BlockPos pos) {
        return pos.asLong() * 3129871L ^ 0x6A09E667F3BCC909L;
    }

    @Override
    public String toString() {
        return "Block{" + block + "}";
    }
}
