package com.lorvivik.deepdiving.mixin;

import com.lorvivik.deepdiving.client.OrbitCamera;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** The perspective key steps through OrbitCamera, which enters or leaves the orbit camera in the cycle. */
@Mixin(Minecraft.class)
public abstract class OrbitPerspectiveMixin {
    /**
     * Rewrites the camera type vanilla is about to set after a perspective key press. OrbitCamera
     * receives vanilla's choice and may return another one.
     */
    @ModifyArg(method = "handleKeybinds", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/Options;setCameraType(Lnet/minecraft/client/CameraType;)V"))
    private CameraType deepdiving$orbitPerspective(CameraType ordinaryNext) {
        return OrbitCamera.nextPerspective(ordinaryNext);
    }
}
