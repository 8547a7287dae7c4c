package com.lorvivik.deepdiving.mixin;

import com.lorvivik.deepdiving.client.TreadingAnimation;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Blends the treading stroke into a player's model once it is posed (before PlayerModel copies the limbs to its layers). */
@Mixin(HumanoidModel.class)
public abstract class TreadingPoseMixin {
    /**
     * At TAIL, so the game's own pose for this frame is already set and the stroke is blended on
     * top of it.
     */
    @Inject(method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void deepdiving$treading(LivingEntity entity, float limbSwing, float limbSwingAmount, float age,
            float headYaw, float headPitch, CallbackInfo callback) {
        // Cast through Object because the mixin class is not a HumanoidModel at compile time.
        // Non-player entities keep their pose.
        if (entity instanceof AbstractClientPlayer player) TreadingAnimation.apply((HumanoidModel<?>) (Object) this, player, age);
    }
}
