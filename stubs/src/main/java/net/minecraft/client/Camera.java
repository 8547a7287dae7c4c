// Stand-in for Minecraft's Camera: where the client looks from.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;

    public void setup(Entity entity) {
        this.entity = entity;
        this.position = entity.getEyePosition();
    }

    /** Places the camera for a frame, as the game's renderer does: at the entity's eyes, looking its way; a detached
     * (third-person) camera is turned round when mirrored and backs away along its view. */
    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        m_90575_(level, entity, detached, thirdPersonReverse, partialTick);
    }

    /** setup, 1.20.1: holds the behaviour (setup forwards to it), turning by setRotation's 1.20.1 twin, so both names' mixins run. */
    public void m_90575_(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        this.entity = entity;
        // A sleeping entity is not turned to face its bed here, unlike Minecraft's camera.
        m_90572_(entity.getViewYRot(partialTick), entity.getViewXRot(partialTick));
        this.position = entity.getEyePosition(partialTick);
        if (detached) {
            if (thirdPersonReverse) {
                m_90572_(yRot + 180.0F, -xRot);
            }
            move(-getMaxZoom(4.0), 0.0, 0.0);
        }
    }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    protected void m_90572_(float a0, float a1) {
        setRotation(a0, a1);
    }

    /** Moves the camera along its view, up and to the left (only along the view here). */
    protected void move(double forward, double up, double left) {
        position = position.add(Vec3.directionFromRotation(xRot, yRot).scale(forward));
    }

    /** How far a detached camera backs away; no blocks clip it here. */
    private double getMaxZoom(double maxZoom) {
        return maxZoom;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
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
        // Powder snow never gives its fog type here, unlike Minecraft's camera.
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
