// Stand-in for Minecraft's Camera: where the client looks from.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.FogType;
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

    /** The fluid the camera position is in, below the fluid's surface. */
    public FogType getFluidInCamera() {
        if (entity == null) {
            return FogType.NONE;
        }
        BlockPos pos = BlockPos.containing(position);
        FluidState fluid = entity.level().getFluidState(pos);
        if (position.y >= pos.getY() + fluid.getHeight(entity.level(), pos)) {
            return FogType.NONE;
        }
        return fluid.is(FluidTags.WATER) ? FogType.WATER : fluid.is(FluidTags.LAVA) ? FogType.LAVA : FogType.NONE;
    }

    public Entity m_90592_() {
        return getEntity();
    }

    public FogType m_167685_() {
        return getFluidInCamera();
    }

    public Vec3 m_90583_() {
        return getPosition();
    }
}
