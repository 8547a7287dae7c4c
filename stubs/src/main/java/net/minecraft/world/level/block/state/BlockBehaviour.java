// Stand-in for Minecraft's BlockBehaviour: the behaviour shared by all blocks, and their properties.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    public static class Properties {
        public boolean air;
        public boolean liquid;
        public boolean noCollision;
        public boolean replaceable;

        public static Properties of() {
            return new Properties();
        }

        public Properties air() {
            air = true;
            noCollision = true;
            replaceable = true;
            return this;
        }

        public Properties liquid() {
            liquid = true;
            noCollision = true;
            replaceable = true;
            return this;
        }

        public Properties noCollission() {
            noCollision = true;
            return this;
        }

        public Properties replaceable() {
            replaceable = true;
            return this;
        }
    }
}
