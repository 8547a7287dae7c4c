// Stand-in for Minecraft's Block: a block type with its default state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState;
    private final Properties properties;

    public Block(Properties properties) {
        this.properties = properties;
        this.defaultState = new BlockState(this);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public Properties properties() {
        return properties;
    }

    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    public static class Properties {
        public boolean air;
        public boolean liquid;
        public boolean noCollision;

        public static Properties of() {
            return new Properties();
        }

        public Properties air() {
            air = true;
            noCollision = true;
            return this;
        }

        public Properties liquid() {
            liquid = true;
            noCollision = true;
            return this;
        }

        public Properties noCollission() {
            noCollision = true;
            return this;
        }
    }
}
