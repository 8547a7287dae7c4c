/*
 * Runs the per-player diving simulation and decides when breathing gear replaces the vanilla air
 * bar. `breathe` lets a managed diver breathe from the selected supply. `tick` runs on the server
 * once every 20 ticks: it samples depth and pressure, draws gas, advances oxygenation, toxicity,
 * narcosis and decompression stress, and computes stop times and warning bits. It then applies
 * pressure injury, saves the state to persistent data and sends a snapshot. Each player's state is
 * cached by UUID, loaded lazily from persistent data and dropped on logout, clone and server stop.
 */
package com.lorvivik.deepdiving.diving;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.compat.DeepSeasCompatibility;
import com.lorvivik.deepdiving.compat.PressureCompatibility;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.config.PressureProfile;
import com.lorvivik.deepdiving.equipment.BreathingEquipment;
import com.lorvivik.deepdiving.equipment.BreathingEquipment.Supply;
import com.lorvivik.deepdiving.gas.GasMix;
import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.physiology.DecompressionStops;
import com.lorvivik.deepdiving.physiology.DiverState;
import com.lorvivik.deepdiving.physiology.DivingEffects;
import com.lorvivik.deepdiving.physiology.PressureInjury;
import com.simibubi.create.content.equipment.armor.BacktankUtil;
import com.simibubi.create.foundation.advancement.AllAdvancements;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;

public final class DiverService {
    /**
     * Each warning is a distinct power of two, so `tick` can OR several into `warnings` and
     * readers can test them with a mask such as `HYPOXIA | TOXICITY`.
     */
    public static final int LOW_GAS = 1, HYPOXIA = 2, TOXICITY = 4, NARCOSIS = 8;
    public static final int ASCENT = 16, DECO = 32, RATING = 64, BLACKOUT = 128;
    public static final int BACKUP = 256, NO_SUPPLY = 512, PRESSURE_INJURY = 1024, PRESSURE_SHOCK = 2048;
    /**
     * Compound key under the player's persistent data where the saved state lives; it is written
     * every sample, on reset and on logout, and copied on clone.
     */
    private static final String STATE_KEY = "deepdiving.physiology";
    private static final ResourceKey<DamageType> PRESSURE_DAMAGE_TYPE =
            ResourceKey.create(Registries.DAMAGE_TYPE, DeepDiving.id("pressure_injury"));
    /**
     * Live states by player UUID; `reset` replaces entries, and logout, clone and server stop
     * remove them.
     */
    private static final Map<UUID, DiverState> STATES = new HashMap<>();

    /**
     * Loads the state from persistent data only on first access; a missing key yields an empty
     * compound for `DiverState.load`.
     */
    public static DiverState state(Player player) {
        return STATES.computeIfAbsent(player.getUUID(), id -> DiverState.load(player.getPersistentData().getCompound(STATE_KEY)));
    }

    /**
     * Creative players take part only while wearing a helmet; spectators never do.
     */
    public static boolean active(Player player) {
        return DivingConfig.ENABLED.get() && !player.isSpectator()
                && (!player.isCreative() || BreathingEquipment.helmet(player));
    }

    /**
     * True when this code should own breathing: active, eyes in water, outside a dry compartment
     * and helmeted. Without Create air it also needs a carried regulator and a selected supply
     * that is not a Create backtank; no supply at all still counts, so `breathe` then denies
     * breathing.
     */
    public static boolean manages(Player player) {
        if (!active(player) || !player.isEyeInFluid(FluidTags.WATER)
                || DeepSeasCompatibility.inDryCompartment(player)) return false;
        if (!BreathingEquipment.helmet(player)) return false;
        if (DivingConfig.CREATE_AIR.get()) return true;
        // With Create air active the vanilla oxygen bar mirrors Create's own
        // reading and must not be taken over.
        if (!BreathingEquipment.carries(player, DeepDiving.REGULATOR.get())) return false;
        Supply s = BreathingEquipment.select(player);
        return s == null || !s.create();
    }

    public static void breathe(LivingBreatheEvent event) {
        if (!(event.getEntity() instanceof Player player) || !manages(player)) return;
        boolean waterBreathing = player.hasEffect(MobEffects.WATER_BREATHING) || player.hasEffect(MobEffects.CONDUIT_POWER);
        // A creative player without a water-breathing effect skips this bypass, so the selected
        // supply still decides breathing.
        if (event.canBreathe() && DivingConfig.WATER_BREATHING_BYPASS.get()
                && (!player.isCreative() || waterBreathing)) return;

        Supply supply = BreathingEquipment.select(player);
        // On the client the summed Create backtank air is stored for display; it is removed first
        // so the value disappears once a non-Create supply is selected.
        if (player.level().isClientSide) {
            player.getPersistentData().remove("VisualBacktankAir");
            if (supply != null && supply.create()) {
                int air = BacktankUtil.getAllWithAir(player).stream().mapToInt(BacktankUtil::getAir).sum();
                player.getPersistentData().putInt("VisualBacktankAir", air);
            }
        }
        // Breathing is allowed only from a selected supply that reports itself available, and air
        // is then refilled to the maximum.
        boolean canBreathe = supply != null && supply.available();
        event.setCanBreathe(canBreathe);
        if (canBreathe) {
            event.setRefillAirAmount(player.getMaxAirSupply());
            // The Create diving-suit advancement is offered once every 20 ticks on the server side
            // only.
            if (player instanceof ServerPlayer sp && (player.tickCount % 20 == 0))
                AllAdvancements.DIVING_SUIT.awardTo(sp);
        }
    }

    /**
     * Per-tick server handler; attributes are refreshed every tick, the rest of the simulation
     * only when `tickCount` is a multiple of 20.
     */
    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.isAlive()) return;
        DivingEffects.updateAttributes(player);
        if (player.tickCount % 20 != 0) return;
        DiverState s = state(player);
        // Inactive players get effects cleared and readouts reset; `initialized = false` makes the
        // next active sample skip the ascent-rate comparison against a stale Y.
        if (!active(player)) {
            DivingEffects.clear(player);
            s.warnings = 0; s.underwater = false; s.initialized = false;
            s.gasSeconds = -1.0; s.ceiling = 0.0; s.stopSeconds = 0;
            s.noDecoSeconds = 3_600;
            DepthHoldService.clear(s);
            send(player, s);
            return;
        }

        PressureProfile profile = DivingConfig.pressureProfile(player.level().dimension().location());
        // The profile joins the continuity check so depths measured under
        // another pressure scale are not compared.
        boolean continuous = s.initialized && s.previousDimension == player.level().dimension()
                && profile.equals(s.previousProfile);
        s.underwater = player.isEyeInFluid(FluidTags.WATER) && !DeepSeasCompatibility.inDryCompartment(player);
        s.depth = s.underwater ? DepthSampler.depth(player) : 0.0;
        s.pressure = profile.pressure(s.depth);
        // The ascent rate is the Y change since the previous sample, positive when rising: 40 to
        // 44 gives 4.0. A jump of 16 or more blocks, such as a teleport, reads as 0.
        s.ascentRate = continuous && Math.abs(player.getY() - s.previousY) < 16
                ? player.getY() - s.previousY : 0.0;
        s.previousY = player.getY();
        s.initialized = true;
        s.previousDimension = player.level().dimension();
        s.previousProfile = profile;

        Supply supply = BreathingEquipment.select(player);
        // Bypass effects count only with the config switch on, while a snorkel counts on its own.
        boolean fallbackBreathing = (player.hasEffect(MobEffects.WATER_BREATHING) || player.hasEffect(MobEffects.CONDUIT_POWER))
                && DivingConfig.WATER_BREATHING_BYPASS.get()
                || SnorkelService.canBreathe(player);
        // Fallback breathing wins over a supply, so no gas is drawn while it applies.
        s.supplied = s.underwater && supply != null && supply.available() && !fallbackBreathing;
        s.emergency = s.supplied && supply.emergency();
        s.mixture = supply != null ? supply.mix() : GasMix.AIR;
        s.gas = supply != null ? supply.remaining() : 0.0;
        s.gasCapacity = supply != null ? supply.capacity() : 0.0;
        s.gasSeconds = -1.0;
        // Without a supply, the tissues and oxygen partial pressure use surface air at pressure
        // 1.0.
        double inertPressure = s.supplied ? s.pressure : 1.0;
        GasMix inertMix = s.supplied ? s.mixture : GasMix.AIR;
        double ppO2 = inertMix.oxygenPartialPressure(inertPressure);
        double multiplier = DivingConfig.severity();

        s.warnings = 0;
        // Gas is drawn from the supply at the current pressure; afterwards the
        // readouts follow whichever supply is selected next.
        if (s.supplied && (!supply.create() || DivingConfig.CREATE_AIR.get())) {
            BreathingEquipment.consume(player, supply,
                    BreathingEquipment.consumption(supply, s.pressure));
            Supply after = BreathingEquipment.select(player);
            s.gas = after == null ? 0.0 : after.remaining();
            // If the last supply ran out, capacity keeps the old supply's value so the low-gas
            // check still compares 0 against a real capacity.
            s.gasCapacity = after == null ? supply.capacity() : after.capacity();
            if (after != null) { s.mixture = after.mix(); s.emergency = after.emergency(); }
            s.gasSeconds = after == null ? 0.0
                    : BreathingEquipment.remainingSeconds(after, s.pressure);
        } else if (!fallbackBreathing) {
            // Nothing is consumed here; only the remaining time is estimated.
            s.gasSeconds = BreathingEquipment.remainingSeconds(supply, s.pressure);
        }

        boolean physiology = DivingConfig.PHYSIOLOGY.get();
        if (physiology) {
            // Tissue loading advances only while something is breathed (surface, supply or
            // fallback); holding breath underwater freezes it.
            if (!s.underwater || s.supplied || fallbackBreathing)
                s.tissues.step(inertMix, inertPressure,
                        DivingConfig.SIMULATION_RATE.get(), DivingConfig.DECOMPRESSION_RATE.get());
            // Unsupplied divers run short once vanilla air falls below 60; supplied divers run
            // short when their mix's oxygen partial pressure is under the minimum.
            boolean shortOfOxygen = s.underwater && !fallbackBreathing
                    && (!s.supplied && player.getAirSupply() < 60
                    || s.supplied && ppO2 < DivingConfig.MIN_OXYGEN.get());
            // A supplied but hypoxic mix drains oxygenation in proportion to
            // how far it falls below the minimum.
            double oxygenRequired = DivingConfig.MIN_OXYGEN.get();
            // With a minimum of 0.16 and ppO2 0.12 the deficit is 0.04 / 0.16 = 0.25. A ppO2 of
            // 0.15 gives 0.0625, raised to the 0.15 floor, and unsupplied divers use 1.0.
            double deficit = s.supplied ? Math.clamp((oxygenRequired - ppO2) / oxygenRequired, 0.15, 1.0) : 1.0;
            s.oxygenation = Math.clamp(s.oxygenation + (shortOfOxygen
                    ? -DivingConfig.HYPOXIA_RATE.get() * deficit * multiplier
                    : DivingConfig.RECOVERY_RATE.get()), 0.0, 100.0);
            // Toxicity decays by 0.2 per sample unless ppO2 exceeds the maximum. With a maximum of
            // 1.4 and ppO2 1.6 at severity 1, it gains 0.2 × 1.5 = 0.3 per sample.
            double oxygenExcess = -0.2;
            if (s.supplied && ppO2 > DivingConfig.MAX_OXYGEN.get())
                oxygenExcess = (ppO2 - DivingConfig.MAX_OXYGEN.get()) * 1.5 * multiplier;
            s.toxicity = Math.clamp(s.toxicity + oxygenExcess, 0.0, 300.0);
            // Narcosis only applies while breathing from a supply.
            s.narcosis = s.supplied
                    ? Math.max(0.0, inertMix.narcoticPressure(s.pressure)
                    - DivingConfig.NARCOSIS_START.get()) * multiplier : 0.0;
            // Supersaturation above 0.03 raises stress by three times its value times severity
            // (0.1 adds 0.3); otherwise stress decays by 0.12.
            double stress = s.tissues.supersaturation(s.pressure);
            s.decompressionStress = Math.clamp(s.decompressionStress
                    + (stress > 0.03 ? stress * 3.0 * multiplier : -0.12), 0.0, 300.0);
            // The blackout latch releases only once both values have recovered
            // past their lower thresholds.
            if (s.oxygenation < 20.0 || s.toxicity > 100.0) s.blackedOut = true;
            else if (s.oxygenation >= 35.0 && s.toxicity < 80.0) s.blackedOut = false;
            DivingEffects.physiology(player, s);
            // This block runs only on multiples of 20 ticks, so the 60-tick test fires on every
            // third sample.
            if (player.tickCount % 60 == 0 && (s.oxygenation < 10.0 || s.toxicity > 140.0 || s.decompressionStress > 50.0))
                player.hurt(player.damageSources().drown(), (float) (2.0 * DivingConfig.DAMAGE_MULTIPLIER.get()));
        } else {
            // With physiology disabled every value is pinned to its harmless extreme and
            // physiological effects are removed.
            s.oxygenation = 100.0; s.toxicity = 0.0; s.narcosis = 0.0;
            s.decompressionStress = 0.0; s.blackedOut = false;
            DivingEffects.clearPhysiology(player);
        }

        s.ceiling = physiology ? DecompressionStops.depth(s.tissues, profile) : 0.0;
        // The supply is selected again after consumption, so stop and no-decompression times use
        // the gas now in use, or surface air at 1.0.
        Supply display = BreathingEquipment.select(player);
        boolean displaySupply = s.underwater && display != null && display.available() && !fallbackBreathing;
        GasMix displayMix = displaySupply ? display.mix() : GasMix.AIR;
        double displayPressure = displaySupply ? s.pressure : 1.0;
        s.stopSeconds = physiology ? DecompressionStops.secondsToNextStop(s.tissues, profile, displayMix,
                displayPressure, s.depth, DivingConfig.SIMULATION_RATE.get(), DivingConfig.DECOMPRESSION_RATE.get(),
                !s.underwater || displaySupply || fallbackBreathing) : 0;
        // 3600 seconds is the value used when physiology is off, matching the inactive reset.
        s.noDecoSeconds = physiology ? s.tissues.noDecoSeconds(displayMix, displayPressure,
                DivingConfig.SIMULATION_RATE.get(), DivingConfig.DECOMPRESSION_RATE.get(),
                profile.pressure(0.049999)) : 3600;

        // Low gas means under 15% of capacity: below 30 for a capacity of 200.
        if (s.supplied && s.gas < s.gasCapacity * 0.15) s.warnings |= LOW_GAS;
        if (s.underwater && BreathingEquipment.helmet(player) && !s.supplied && !fallbackBreathing) s.warnings |= NO_SUPPLY;
        if (s.emergency) s.warnings |= BACKUP;
        if (s.oxygenation < 70) s.warnings |= HYPOXIA;
        if (s.toxicity > 15 || s.supplied && ppO2 > DivingConfig.MAX_OXYGEN.get()) s.warnings |= TOXICITY;
        if (s.narcosis > 0) s.warnings |= NARCOSIS;
        // Rising too fast still warns at the surface while a decompression ceiling remains.
        if (s.ascentRate > DivingConfig.SAFE_ASCENT.get() && (s.underwater || s.ceiling > 0)) s.warnings |= ASCENT;
        if (s.ceiling > 0 || s.decompressionStress > 10) s.warnings |= DECO;
        if (s.blackedOut) s.warnings |= BLACKOUT;

        // Pressure effects must run before `previousPressure` is overwritten, because the injury
        // step compares against the last sample's pressure.
        applyPressureEffects(player, s, continuous, multiplier);
        DivingEffects.pressure(player, s.pressureInjury);
        DivingEffects.updateAttributes(player);
        s.previousPressure = s.pressure;
        DivingAdvancements.check(player, s);
        // State is saved to persistent data every sample, not only on logout.
        player.getPersistentData().put(STATE_KEY, s.save());
        DepthHoldService.update(player, s);
        send(player, s);
    }

    /**
     * The rating warning is raised even when pressure damage is disabled. Damage priority is:
     * catastrophic 40; otherwise shock / 5 capped at 12 (shock 30 gives 6); otherwise, on every
     * third sample, excess pressure times severity capped at 6.
     */
    private static void applyPressureEffects(ServerPlayer player, DiverState s, boolean continuous, double multiplier) {
        double rating = BreathingEquipment.protectionRating(player);
        // Pressure damage can be switched off or suppressed by a compat layer.
        boolean pressureOwned = DivingConfig.PRESSURE_DAMAGE.get() && !PressureCompatibility.suppressPressureDamage();
        if (s.underwater && s.pressure > rating) s.warnings |= RATING;
        if (!pressureOwned) {
            // Without pressure ownership, injury and shock are zeroed so no stale injury effects
            // or warnings remain.
            s.pressureInjury = 0.0; s.pressureShock = 0.0;
            return;
        }
        PressureInjury.Result injury = PressureInjury.step(s.pressureInjury, s.previousPressure, s.pressure,
                rating, s.underwater, continuous, DivingConfig.SUDDEN_PRESSURE_INJURY.get(),
                DivingConfig.PRESSURE_SHOCK_DELTA.get(), DivingConfig.CATASTROPHIC_PRESSURE.get(),
                DivingConfig.CATASTROPHIC_DELTA.get(), DivingConfig.CATASTROPHIC_EXCESS.get(), multiplier);
        s.pressureInjury = injury.injury();
        s.pressureShock = injury.shock();
        if (s.pressureInjury > 10.0) s.warnings |= PRESSURE_INJURY;
        if (s.pressureShock > 0.0) s.warnings |= PRESSURE_SHOCK;
        double damage = 0.0;
        if (injury.catastrophic()) damage = 40.0;
        else if (s.pressureShock > 0.0) damage = Math.min(12.0, s.pressureShock / 5.0);
        else if (s.underwater && s.pressure > rating && player.tickCount % 60 == 0)
            damage = Math.min(6.0, (s.pressure - rating) * multiplier);
        if (damage > 0.0) {
            // The snapshot goes out first so the client sees the state that caused the damage.
            send(player, s);
            DamageSource source = new DamageSource(player.registryAccess()
                    .registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(PRESSURE_DAMAGE_TYPE));
            player.hurt(source, (float) (damage * DivingConfig.DAMAGE_MULTIPLIER.get()));
        }
        // Particles are emitted independently of whether damage was dealt.
        emitPressureParticles(player, s, injury.catastrophic());
    }

    /**
     * Particles show only underwater with the config on, during shock, or with injury above 30 on
     * every third sample. Counts are 64 for catastrophic, 28 for shock and 8 otherwise, with half
     * as many bubbles.
     */
    private static void emitPressureParticles(ServerPlayer player, DiverState s, boolean catastrophic) {
        if (!s.underwater || !DivingConfig.BLOOD_PARTICLES.get()
                || !(s.pressureShock > 0.0 || s.pressureInjury > 30.0 && player.tickCount % 60 == 0)) return;
        int count = catastrophic ? 64 : s.pressureShock > 0.0 ? 28 : 8;
        player.serverLevel().sendParticles(new DustParticleOptions(new Vector3f(0.48F, 0.015F, 0.025F), 1.2F),
                player.getX(), player.getEyeY() - 0.2, player.getZ(), count, 0.35, 0.3, 0.35, 0.025);
        player.serverLevel().sendParticles(ParticleTypes.BUBBLE,
                player.getX(), player.getEyeY() - 0.2, player.getZ(), count / 2, 0.2, 0.3, 0.2, 0.04);
    }

    /**
     * Replaces both the cached and the persisted state with a fresh one, forgets depth samples and
     * immediately sends the new snapshot.
     */
    public static void reset(ServerPlayer player) {
        DivingEffects.clear(player);
        DiverState fresh = new DiverState();
        STATES.put(player.getUUID(), fresh);
        player.getPersistentData().put(STATE_KEY, fresh.save());
        DepthSampler.forget(player.getUUID());
        send(player, fresh);
    }

    static void send(ServerPlayer player, DiverState s) {
        // The snapshot carries the active flag, so the client can tell an inactive player from a
        // diver with empty readouts.
        PacketDistributor.sendToPlayer(player, DivingPackets.Snapshot.of(s, active(player)));
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Writes the cached state back before dropping it, so the last sample survives the
        // session.
        DiverState s = STATES.remove(event.getEntity().getUUID());
        if (s != null) event.getEntity().getPersistentData().put(STATE_KEY, s.save());
        DepthSampler.forget(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        // Drop cached state for the new player entity so it is reloaded from
        // its persistent data; the state survives only non-death clones.
        STATES.remove(event.getEntity().getUUID());
        DepthSampler.forget(event.getEntity().getUUID());
        if (!event.isWasDeath()) {
            event.getEntity().getPersistentData().put(STATE_KEY,
                    event.getOriginal().getPersistentData().getCompound(STATE_KEY).copy());
        } else event.getEntity().getPersistentData().remove(STATE_KEY);
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // Dropping all cached states makes the next server start reload them from persistent data.
        STATES.clear();
        DepthSampler.clear();
    }

    private DiverService() {}
}
