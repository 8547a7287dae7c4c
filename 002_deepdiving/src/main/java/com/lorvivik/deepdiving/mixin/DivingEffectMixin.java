/*
 * Makes diving symptoms from DivingEffects appear as real mob effects to any code that queries a
 * living entity through hasEffect or getEffect, without adding them to the entity's effect list.
 */
package com.lorvivik.deepdiving.mixin;

import com.lorvivik.deepdiving.physiology.DivingEffects;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class DivingEffectMixin {
    @Inject(method = "hasEffect", at = @At("RETURN"), cancellable = true)
    private void deepdiving$hasSymptom(Holder<MobEffect> effect, CallbackInfoReturnable<Boolean> cir) {
        // Only turns a false result into true; a real effect already returns true.
        if (!cir.getReturnValue() && DivingEffects.symptom((LivingEntity) (Object) this, effect) != null)
            cir.setReturnValue(true);
    }

    @Inject(method = "getEffect", at = @At("RETURN"), cancellable = true)
    private void deepdiving$getSymptom(Holder<MobEffect> effect, CallbackInfoReturnable<MobEffectInstance> cir) {
        MobEffectInstance symptom = DivingEffects.symptom((LivingEntity) (Object) this, effect);
        MobEffectInstance actual = cir.getReturnValue();
        // The stronger effect wins and ties keep the real one: with an actual amplifier of 1, a
        // symptom of 1 returns the actual effect and a symptom of 2 returns the symptom.
        if (symptom != null && (actual == null || symptom.getAmplifier() > actual.getAmplifier()))
            cir.setReturnValue(symptom);
    }
}
