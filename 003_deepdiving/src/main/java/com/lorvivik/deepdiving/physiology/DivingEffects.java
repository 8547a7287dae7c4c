/*
 * Registers six harmful status effects and sets their amplifiers from a DiverState or from a
 * pressure-injury value. The set method leaves an unchanged effect alone and otherwise drops and
 * re-adds it. symptom reads those amplifiers back to answer for five vanilla effects.
 * updateAttributes turns two of those answers into attribute modifiers keyed by fixed UUIDs,
 * offsetting any real effect of the same kind.
 */
package com.lorvivik.deepdiving.physiology;

import com.lorvivik.deepdiving.client.DivingEffectIcons;
import com.lorvivik.deepdiving.util.Bounds;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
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
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** Diving status effects and the vanilla symptoms they imply. */
public final class DivingEffects {
  /**
   * The RegistryObject fields below resolve only after this register has been attached and
   * registration has run; before that, all() and every get() fail.
   */
  public static final DeferredRegister<MobEffect> REGISTRY =
      DeferredRegister.create(Registries.f_256929_, "deepdiving");

  public static final RegistryObject<MobEffect> HYPOXIA = register("hypoxia", 0x7FBADE);
  public static final RegistryObject<MobEffect> NARCOSIS = register("narcosis", 0xADA6E3);
  public static final RegistryObject<MobEffect> TOXICITY = register("oxygen_toxicity", 0xDAAE71);
  public static final RegistryObject<MobEffect> DECOMPRESSION = register("decompression_sickness", 0xCC9564);
  public static final RegistryObject<MobEffect> PRESSURE = register("pressure_injury", 0xB04B55);
  public static final RegistryObject<MobEffect> BLACKOUT = register("blackout", 0x707782);

  public static List<MobEffect> all() {
    return List.of(HYPOXIA.get(), NARCOSIS.get(), TOXICITY.get(), DECOMPRESSION.get(),
        PRESSURE.get(), BLACKOUT.get());
  }

  private static RegistryObject<MobEffect> register(String id, int color) {
    return REGISTRY.register(id, () -> new Status(color));
  }

  /**
   * Shared by all six effects: only the colour differs, every one is HARMFUL, and all use the same
   * client icon extension.
   */
  private static final class Status extends MobEffect {
    Status(int color) { super(MobEffectCategory.HARMFUL, color); }

    @Override
    public void initializeClient(Consumer<IClientMobEffectExtensions> consumer) {
      consumer.accept(DivingEffectIcons.extension());
    }
  }

  /**
   * A replaceable hook: when it returns true for an entity, symptom withholds the f_19604_
   * symptom. By default it never does.
   */
  public static Predicate<LivingEntity> customNauseaVisual = entity -> false;

  /**
   * Fixed UUIDs let modifier find and replace its own attribute modifiers across calls instead of
   * stacking new ones.
   */
  private static final UUID MOVEMENT = UUID.fromString("42a4fbd1-e2c2-4d2e-9813-c004b6d21c12");
  private static final UUID ATTACK = UUID.fromString("7baec130-c53a-49e7-92a5-7e481ed8e941");

  /**
   * Hypoxia uses steps of 20 below oxygenation 70: 69 gives 0, 50 gives 1 and 10 gives 3, with
   * anything lower clamped to 3. Narcosis 1.0 gives 1, since it is above 0.80 but not above 1.80.
   */
  public static void physiology(Player player, DiverState state) {
    set(player, HYPOXIA.get(), state.oxygenation < 70 ? Bounds.clamp((int) ((70 - state.oxygenation) / 20), 0, 3) : -1);
    set(player, NARCOSIS.get(), conditionAmplifier(state.narcosis, 0.20, 0.80, 1.80));
    set(player, TOXICITY.get(), conditionAmplifier(state.toxicity, 15, 30, 100));
    set(player, DECOMPRESSION.get(), conditionAmplifier(state.decompressionStress, 10, 20, 50));
    set(player, BLACKOUT.get(), state.blackedOut ? 0 : -1);
  }

  /**
   * physiology never touches PRESSURE and clearPhysiology skips it, so within this class only this
   * method and clear change it.
   */
  public static void pressure(Player player, double injury) {
    set(player, PRESSURE.get(), conditionAmplifier(injury, 10, 30, 65));
  }

  /** Maps a value to an amplifier: -1 up to the elevated threshold, then 0, 1 or 2. */
  private static int conditionAmplifier(double value, double elevated, double severe, double critical) {
    // The negated form also sends NaN to -1. A value equal to a threshold stays in the lower band:
    // toxicity exactly 30 gives 0.
    if (!(value > elevated)) {
      return -1;
    }
    if (value > critical) {
      return 2;
    }
    return value > severe ? 1 : 0;
  }

  public static void clearPhysiology(Player player) {
    for (MobEffect effect : all()) {
      if (!effect.equals(PRESSURE.get())) {
        player.m_21195_(effect);
      }
    }
  }

  /**
   * Once all six are gone, both symptoms are null, so both modifiers get amount 0 and are removed.
   */
  public static void clear(Player player) { for (MobEffect e : all()) { player.m_21195_(e); } updateAttributes(player); }

  private static void set(Player player, MobEffect effect, int amplifier) {
    MobEffectInstance existing = player.m_21221_().get(effect);
    if (amplifier < 0) {
      if (existing != null) { player.m_21195_(effect); }
      return;
    }
    // It skips only when the amplifier matches and m_267577_ holds; otherwise the old instance
    // goes before the new one is added.
    if (existing != null && existing.m_19564_() == amplifier && existing.m_267577_()) {
      return;
    }
    if (existing != null) {
      player.m_21195_(effect);
    }
    player.m_7292_(new MobEffectInstance(effect, -1, amplifier, false, false, true));
  }

  private static int level(LivingEntity player, MobEffect effect) {
    MobEffectInstance instance = player.m_21221_().get(effect);
    // -1 means absent, matching the amplifier convention used by set.
    return instance == null ? -1 : instance.m_19564_();
  }

  /** Returns the vanilla symptom implied by the diving effects, or null when there is none. */
  public static MobEffectInstance symptom(LivingEntity player, MobEffect requested) {
    // Non-players and entities with no effects get no symptoms, which skips the six lookups below.
    if (!(player instanceof Player) || player.m_21221_().isEmpty()) {
      return null;
    }
    // Only five vanilla effects are answered; any other request returns null.
    if (!requested.equals(MobEffects.f_19597_) && !requested.equals(MobEffects.f_19599_)
        && !requested.equals(MobEffects.f_19604_) && !requested.equals(MobEffects.f_19613_)
        && !requested.equals(MobEffects.f_19610_)) {
      return null;
    }
    final int hypoxia = level(player, HYPOXIA.get());
    final int narcosis = level(player, NARCOSIS.get());
    final int toxicity = level(player, TOXICITY.get());
    final int decompression = level(player, DECOMPRESSION.get());
    final int pressure = level(player, PRESSURE.get());
    final int blackout = level(player, BLACKOUT.get());
    int amplifier = -1;
    if (requested.equals(MobEffects.f_19597_)) {
      // For f_19597_, hypoxia is capped at 2 and the larger of it and narcosis wins. Decompression
      // lifts -1 to 0, a pressure level of 1 or more lifts the value to 1, and blackout overrides
      // everything with 4.
      amplifier = Math.max(hypoxia < 0 ? -1 : Math.min(2, hypoxia), narcosis);
      if (decompression >= 0) { amplifier = Math.max(amplifier, 0); }
      if (pressure >= 1) { amplifier = Math.max(amplifier, 1); }
      if (blackout >= 0) { amplifier = 4; }
    } else if (requested.equals(MobEffects.f_19599_)) {
      // Any level of hypoxia, narcosis or decompression gives 0; toxicity, pressure and blackout
      // add nothing here.
      if (hypoxia >= 0 || narcosis >= 0 || decompression >= 0) { amplifier = 0; }
    } else if (requested.equals(MobEffects.f_19604_)) {
      // Only narcosis, oxygen toxicity and decompression sickness cause nausea,
      // unless a custom visual handles it instead.
      if (narcosis >= 1 || toxicity >= 1 || decompression >= 1) {
        // Level 0 of these three causes no symptom; at least 1 is needed.
        amplifier = customNauseaVisual.test(player) ? -1 : 0;
      }
    } else if (requested.equals(MobEffects.f_19613_)) {
      if (decompression >= 0) { amplifier = 0; }
    } else if (blackout >= 0) {
      amplifier = 0;
    }
    // The instance is newly built and is not added to the player here.
    return amplifier < 0 ? null : new MobEffectInstance(requested, -1, amplifier, false, false, false);
  }

  /** Applies the slowness and weakness symptoms as attribute modifiers, on top of any real effects. */
  public static void updateAttributes(Player player) {
    MobEffectInstance slowness = symptom(player, MobEffects.f_19597_);
    MobEffectInstance realSlow = player.m_21221_().get(MobEffects.f_19597_);
    double movementDelta = 0;
    // Applied only when the symptom is stronger than any real effect, so only the excess shows.
    if (slowness != null && (realSlow == null || slowness.m_19564_() > realSlow.m_19564_())) {
      final double real = realSlow == null ? 1.0 : 1.0 - 0.15 * (realSlow.m_19564_() + 1);
      // real falls to zero or below from amplifier 6 upward, and the guard then leaves the delta
      // at 0 instead of dividing by it.
      if (real > 0.0) {
        // Example: symptom amplifier 2 over real amplifier 0 gives (1 - 0.45) / 0.85 - 1 ≈ -0.353,
        // and 0.85 × 0.647 ≈ 0.55.
        movementDelta = (1.0 - 0.15 * (slowness.m_19564_() + 1)) / real - 1.0;
      }
    }
    modifier(player, Attributes.f_22279_, MOVEMENT, movementDelta, AttributeModifier.Operation.MULTIPLY_TOTAL);

    MobEffectInstance weakness = symptom(player, MobEffects.f_19613_);
    MobEffectInstance realWeak = player.m_21221_().get(MobEffects.f_19613_);
    double weakDamage = weakness == null ? 0 : -4 * (weakness.m_19564_() + 1);
    // Adds back 4 per real level, and min keeps the sum from going positive. Symptom 1 over real 0
    // gives -8 + 4 = -4; symptom 0 over real 2 gives 0.
    if (realWeak != null) { weakDamage = Math.min(0, weakDamage + 4 * (realWeak.m_19564_() + 1)); }
    modifier(player, Attributes.f_22281_, ATTACK, weakDamage, AttributeModifier.Operation.ADDITION);
  }

  private static void modifier(Player player, Attribute attribute,
      UUID id, double amount, AttributeModifier.Operation operation) {
    AttributeInstance instance = player.m_21051_(attribute);
    if (instance == null) {
      return;
    }
    AttributeModifier existing = instance.m_22111_(id);
    // A zero amount removes this UUID's modifier rather than keeping a no-op one.
    if (amount == 0) {
      if (existing != null) {
        instance.m_22120_(id);
      }
    } else if (existing == null || !(Math.abs(existing.m_22218_() - amount) < 1.0E-9)) {
      instance.m_22120_(id);
      instance.m_22118_(new AttributeModifier(id, "Deep Diving", amount, operation));
    }
  }

  private DivingEffects() {}
}
