/*
 * Registers six harmful diving effects and keeps them in step with a DiverState. Each condition
 * value maps to an amplifier tier, and the matching effect is either added as an infinite instance
 * without particles or removed. Slowness, weakness and similar symptoms are never stored: symptom
 * derives them on demand from the active diving effects. updateAttributes turns the derived
 * slowness and weakness into transient modifiers, offset against any real effect of the same kind.
 */
package com.lorvivik.deepdiving.physiology;

import com.lorvivik.deepdiving.DeepDiving;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DivingEffects {
    public static final DeferredRegister<MobEffect> REGISTRY = DeferredRegister.create(Registries.MOB_EFFECT, "deepdiving");
    public static final DeferredHolder<MobEffect, MobEffect> HYPOXIA = register("hypoxia", 0x7FBADE);
    public static final DeferredHolder<MobEffect, MobEffect> NARCOSIS = register("narcosis", 0xADA6E3);
    public static final DeferredHolder<MobEffect, MobEffect> TOXICITY = register("oxygen_toxicity", 0xDAAE71);
    public static final DeferredHolder<MobEffect, MobEffect> DECOMPRESSION = register("decompression_sickness", 0xCC9564);
    public static final DeferredHolder<MobEffect, MobEffect> PRESSURE = register("pressure_injury", 0xB04B55);
    public static final DeferredHolder<MobEffect, MobEffect> BLACKOUT = register("blackout", 0x707782);
    /**
     * clearPhysiology skips PRESSURE here, because that effect is driven by pressure() on its own.
     */
    public static final List<Holder<MobEffect>> ALL = List.of(HYPOXIA, NARCOSIS, TOXICITY, DECOMPRESSION, PRESSURE, BLACKOUT);
    /**
     * Fixed ids let modifier find and replace its own entry on each call instead of stacking new
     * ones.
     */
    private static final ResourceLocation MOVEMENT = DeepDiving.id("diving_movement");
    private static final ResourceLocation ATTACK = DeepDiving.id("diving_weakness");
    /**
     * When this returns true for an entity, the derived nausea symptom is suppressed; by default
     * it always returns false.
     */
    public static Predicate<LivingEntity> customNauseaVisual = entity -> false;

    private DivingEffects() {}

    private static DeferredHolder<MobEffect, MobEffect> register(String id, int color) { return REGISTRY.register(id, () -> new Status(color)); }
    private static final class Status extends MobEffect {
        Status(int color) { super(MobEffectCategory.HARMFUL, color); }
    }

    /**
     * Hypoxia drops one tier per 20 points below 70 oxygenation: 69 gives 0, 50 gives 1, and 10 or
     * below gives 3. The other conditions go through conditionAmplifier, and blackout has a single
     * tier.
     */
    public static void physiology(Player player, DiverState d) {
        set(player, HYPOXIA, d.oxygenation < 70.0D ? Math.clamp((int) ((70.0D - d.oxygenation) / 20.0D), 0, 3) : -1);
        set(player, NARCOSIS, conditionAmplifier(d.narcosis, 0.2D, 0.8D, 1.8D));
        set(player, TOXICITY, conditionAmplifier(d.toxicity, 15.0D, 30.0D, 100.0D));
        set(player, DECOMPRESSION, conditionAmplifier(d.decompressionStress, 10.0D, 20.0D, 50.0D));
        set(player, BLACKOUT, d.blackedOut ? 0 : -1);
    }

    public static void pressure(Player player, double injury) { set(player, PRESSURE, conditionAmplifier(injury, 10.0D, 30.0D, 65.0D)); }
    /**
     * Comparisons are strict, and the negated first test sends NaN to -1. For example, with
     * thresholds 10, 20 and 50, a value of 20 gives tier 0, since it is not above 20.
     */
    private static int conditionAmplifier(double value, double minor, double moderate, double severe) { return !(value > minor) ? -1 : value > severe ? 2 : value > moderate ? 1 : 0; }
    public static void clearPhysiology(Player player) { for (Holder<MobEffect> effect : ALL) if (!effect.equals(PRESSURE)) player.removeEffect(effect); }
    /**
     * Refreshing attributes after removal brings both modifiers back to zero once no diving effect
     * remains.
     */
    public static void clear(Player player) { for (Holder<MobEffect> effect : ALL) player.removeEffect(effect); updateAttributes(player); }

    /**
     * An amplifier of -1 removes the effect. The effect is re-added only when the tier changes or
     * the existing instance has a finite duration, so repeated calls at the same tier leave it
     * untouched.
     */
    private static void set(Player player, Holder<MobEffect> type, int amplifier) {
        MobEffectInstance current = player.getActiveEffectsMap().get(type);
        if (amplifier < 0) {
            if (current != null) player.removeEffect(type);
            return;
        }
        if (current == null || current.getAmplifier() != amplifier || !current.isInfiniteDuration()) {
            if (current != null) player.removeEffect(type);
            // Duration -1 is infinite; the instance is not ambient, shows no particles and shows
            // its icon.
            player.addEffect(new MobEffectInstance(type, -1, amplifier, false, false, true));
        }
    }

    private static int level(LivingEntity entity, Holder<MobEffect> effect) {
        MobEffectInstance active = entity.getActiveEffectsMap().get(effect);
        return active == null ? -1 : active.getAmplifier();
    }

    /** Vanilla-facing symptoms are derived from diving conditions, not stored vanilla/fake effects. */
    public static MobEffectInstance symptom(LivingEntity entity, Holder<MobEffect> vanillaEffect) {
        // Only players yield symptoms, and an empty effect map means none of the diving levels can
        // be set.
        if (!(entity instanceof Player) || entity.getActiveEffectsMap().isEmpty()) return null;
        int hypoxia = level(entity, HYPOXIA), narcosis = level(entity, NARCOSIS), toxicity = level(entity, TOXICITY);
        int decompression = level(entity, DECOMPRESSION), pressure = level(entity, PRESSURE), blackout = level(entity, BLACKOUT);
        int amplifier = -1;
        if (vanillaEffect.equals(MobEffects.MOVEMENT_SLOWDOWN)) {
            // Takes the higher of hypoxia (capped at 2) and narcosis; decompression raises the
            // result to at least 0, pressure tier 1 or higher raises it to at least 1, and
            // blackout overrides everything with 4.
            amplifier = Math.max(hypoxia < 0 ? -1 : Math.min(2, hypoxia), narcosis);
            if (decompression >= 0) amplifier = Math.max(amplifier, 0);
            if (pressure >= 1) amplifier = Math.max(amplifier, 1);
            if (blackout >= 0) amplifier = 4;
        } else if (vanillaEffect.equals(MobEffects.DIG_SLOWDOWN)) {
            if (hypoxia >= 0 || narcosis >= 0 || decompression >= 0) amplifier = 0;
        } else if (vanillaEffect.equals(MobEffects.CONFUSION)) {
            // Nausea needs tier 1 or higher in one of these conditions, and is withheld when the
            // custom visual hook claims the entity.
            if ((narcosis >= 1 || toxicity >= 1 || decompression >= 1) && !customNauseaVisual.test(entity)) amplifier = 0;
        } else if (vanillaEffect.equals(MobEffects.WEAKNESS)) {
            if (decompression >= 0) amplifier = 0;
        } else if (vanillaEffect.equals(MobEffects.BLINDNESS)) {
            if (blackout >= 0) amplifier = 0;
        }
        // A fresh infinite instance with no particles and no icon, returned but never added to the
        // entity.
        return amplifier < 0 ? null : new MobEffectInstance(vanillaEffect, -1, amplifier, false, false, false);
    }

    public static void updateAttributes(Player player) {
        MobEffectInstance displayedSlow = symptom(player, MobEffects.MOVEMENT_SLOWDOWN);
        MobEffectInstance realSlow = player.getActiveEffectsMap().get(MobEffects.MOVEMENT_SLOWDOWN);
        double movementDelta = 0.0D;
        // Each slowness level counts as a 0.15 reduction, and the modifier covers only the gap
        // above a weaker real slowness. For example, displayed tier 2 gives 0.55; with no real
        // effect the delta is -0.45, and with real tier 0 it is 0.55/0.85 - 1, about -0.353.
        if (displayedSlow != null && (realSlow == null || displayedSlow.getAmplifier() > realSlow.getAmplifier())) {
            double realMultiplier = realSlow == null ? 1.0D : 1.0D - 0.15D * (realSlow.getAmplifier() + 1);
            double visualMultiplier = 1.0D - 0.15D * (displayedSlow.getAmplifier() + 1);
            // Real tier 6 or higher makes the multiplier non-positive, so no delta is applied.
            if (realMultiplier > 0.0D) movementDelta = visualMultiplier / realMultiplier - 1.0D;
        }
        modifier(player, Attributes.MOVEMENT_SPEED, MOVEMENT, movementDelta, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

        MobEffectInstance displayedWeakness = symptom(player, MobEffects.WEAKNESS);
        MobEffectInstance realWeakness = player.getActiveEffectsMap().get(MobEffects.WEAKNESS);
        // Counts -4 attack damage per displayed level; a real weakness cancels 4 per level, and
        // the result never turns positive.
        double attackDelta = displayedWeakness == null ? 0.0D : -4.0D * (displayedWeakness.getAmplifier() + 1);
        if (realWeakness != null) attackDelta = Math.min(0.0D, attackDelta + 4.0D * (realWeakness.getAmplifier() + 1));
        modifier(player, Attributes.ATTACK_DAMAGE, ATTACK, attackDelta, AttributeModifier.Operation.ADD_VALUE);
    }

    /**
     * Skips players without the attribute, removes the modifier when the amount is zero, and
     * rewrites it only when the amount differs by at least 1e-9.
     */
    private static void modifier(Player player, Holder<Attribute> attributeType, ResourceLocation id, double amount, AttributeModifier.Operation operation) {
        AttributeInstance attribute = player.getAttribute(attributeType);
        if (attribute == null) return;
        AttributeModifier current = attribute.getModifier(id);
        if (amount == 0.0D) {
            if (current != null) attribute.removeModifier(id);
            return;
        }
        if (current != null && Math.abs(current.amount() - amount) < 1.0e-9D) return;
        attribute.removeModifier(id);
        attribute.addTransientModifier(new AttributeModifier(id, amount, operation));
    }
}
