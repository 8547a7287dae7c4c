// Stand-in for Minecraft's Blocks: the vanilla blocks that the ocean world and the mods use.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block(Block.Properties.of().air()) {
        @Override
        public RenderShape getRenderShape(net.minecraft.world.level.block.state.BlockState state) {
            return RenderShape.INVISIBLE;
        }
    };
    public static final Block WATER = new Block(Block.Properties.of().liquid()) {
        @Override
        public RenderShape getRenderShape(net.minecraft.world.level.block.state.BlockState state) {
            return RenderShape.INVISIBLE;
        }
    };
    public static final Block SAND = new Block(Block.Properties.of());
    public static final Block STONE = new Block(Block.Properties.of());

    private Blocks() {
    }
}
