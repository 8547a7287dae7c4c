package com.lorvivik.deepdiving.mixin;

import com.lorvivik.deepdiving.client.OrbitCamera;

import net.minecraft.client.MouseHandler;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** While the orbit camera is active, the mouse turns the camera instead of the player. */
@Mixin(MouseHandler.class)
public abstract class OrbitTurnMixin {
    /**
     * When OrbitCamera.turn returns true it has taken the mouse delta. Otherwise the player turns
     * as in vanilla.
     */
    @Redirect(method = "turnPlayer", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"))
    private void deepdiving$orbitTurn(LocalPlayer player, double yaw, double pitch) {
        if (!OrbitCamera.turn(yaw, pitch)) player.turn(yaw, pitch);
    }
}
