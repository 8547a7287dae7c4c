/*
 * Hooks Camera.setup: the first setRotation call gets OrbitCamera's yaw and pitch when it is
 * active for the camera entity, and setup's 4.0 constants come from OrbitCamera.distance.
 */
package com.lorvivik.deepdiving.mixin;

import com.lorvivik.deepdiving.client.OrbitCamera;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/** Turns the orbit camera to its own yaw and pitch before it backs away from the diver, by its own distance. */
@Mixin(Camera.class)
public abstract class OrbitCameraMixin {
    private static final String SETUP = "setup(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/world/entity/Entity;ZZF)V";
    private static final String ROTATION = "Lnet/minecraft/client/Camera;setRotation(FF)V";

    /**
     * The Camera's own entity field, read by the rotation handlers; the distance handler uses
     * setup's entity argument instead.
     */
    @Shadow
    private Entity entity;

    /**
     * Argument 0 of setRotation is yaw and 1 is pitch; ordinal 0 targets only the first call in
     * setup.
     */
    @ModifyArg(method = SETUP, index = 0, at = @At(value = "INVOKE", target = ROTATION, ordinal = 0))
    private float deepdiving$orbitYaw(float yaw) {
        return OrbitCamera.activeFor(entity) ? OrbitCamera.yaw() : yaw;
    }

    @ModifyArg(method = SETUP, index = 1, at = @At(value = "INVOKE", target = ROTATION, ordinal = 0))
    private float deepdiving$orbitPitch(float pitch) {
        return OrbitCamera.activeFor(entity) ? OrbitCamera.pitch() : pitch;
    }

    /**
     * Applies to every 4.0D constant in setup; the extra parameters receive setup's arguments, and
     * ordinary passes 4.0 on to OrbitCamera.distance.
     */
    @ModifyConstant(method = SETUP, constant = @Constant(doubleValue = 4.0D))
    private double deepdiving$orbitDistance(double ordinary, BlockGetter level, Entity entity, boolean detached, boolean mirrored) {
        return OrbitCamera.distance(entity, mirrored, ordinary);
    }
}
