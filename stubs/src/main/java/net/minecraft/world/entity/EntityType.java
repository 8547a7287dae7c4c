// Stand-in for Minecraft's EntityType: the kind of an entity, with its size.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = new EntityType<>("player", 0.6F, 1.8F, 1.62F);

    private final String name;
    private final float width;
    private final float height;
    private final float eyeHeight;

    public EntityType(String name, float width, float height, float eyeHeight) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float eyeHeight() {
        return eyeHeight;
    }

    @Override
    public String toString() {
        return name;
    }
}
