// Stand-in for Minecraft's Camera: where the client looks from.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.ZERO;

    public void setup(Entity entity) {
        this.entity = entity;
        this.position = entity.getEyePosition();
    }

    public boolean isInitialized() {
        return entity != null;
    }

    public Vec3 getPosition() {
        return position;
    }

    public Entity getEntity() {
        return entity;
    }
}
