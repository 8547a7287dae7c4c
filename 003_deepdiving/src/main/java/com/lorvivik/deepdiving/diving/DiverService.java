/*
 * Runs the per-player dive simulation on the server. A tick handler does its full update only when
 * f_19797_ is a multiple of 20. In that update it samples depth and pressure, picks a breathing
 * supply, draws gas, steps the tissue and physiology models, and derives decompression readouts,
 * warning bits and pressure injury; then it saves the state and sends a snapshot to the player.
 * DiverState is cached in a map keyed by UUID, loaded lazily from persistent data and written back
 * on each update, on logout and on clone. The stages must run in order, because each one reads
 * fields that earlier stages set.
 */
package com.lorvivik.deepdiving.diving;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.compat.PressureCompatibility;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.config.PressureProfile;
import com.lorvivik.deepdiving.equipment.BreathingEquipment;
import com.lorvivik.deepdiving.gas.GasMix;
import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.physiology.DecompressionStops;
import com.lorvivik.deepdiving.physiology.DiverState;
import com.lorvivik.deepdiving.physiology.DivingEffects;
import com.lorvivik.deepdiving.physiology.PressureInjury;
import com.lorvivik.deepdiving.util.Bounds;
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
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingBreatheEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

public final class DiverService {
    /**
     * Warning bits OR-ed into DiverState.warnings; each is a distinct power of two, so several can
     * be held at once, for example LOW_GAS with DECO gives 33, and the shifted values continue the
     * sequence as 1024 and 2048.
     */
    public static final int LOW_GAS = 1;
    public static final int HYPOXIA = 2;
    public static final int TOXICITY = 4;
    public static final int NARCOSIS = 8;
    public static final int ASCENT = 16;
    public static final int DECO = 32;
    public static final int RATING = 64;
    public static final int BLACKOUT = 128;
    public static final int BACKUP = 256;
    public static final int NO_SUPPLY = 512;
    public static final int PRESSURE_INJURY = 1 << 10;
    public static final int PRESSURE_SHOCK = 1 << 11;

    /**
     * Key of the saved DiverState compound in the player's persistent data, shared by state(),
     * tick, reset, logout and clone.
     */
    private static final String STATE_KEY = "deepdiving.physiology";
    private static final ResourceKey<DamageType> PRESSURE_DAMAGE_TYPE = ResourceKey.m_135785_(Registries.f_268580_, DeepDiving.id("pressure_injury"));
    /**
     * State cache: entries are created by state(), replaced by reset(), dropped on logout and
     * clone, and emptied when the server stops.
     */
    private static final Map<UUID, DiverState> STATES = new HashMap<>();

    private DiverService() {
    }

    /**
     * Returns the cached state, or on first use builds it from the compound under STATE_KEY; later
     * changes live only in the map until tick, reset or logout writes them back.
     */
    public static DiverState state(Player player) {
        return STATES.computeIfAbsent(player.m_20148_(), id -> DiverState.load(player.getPersistentData().m_128469_(STATE_KEY)));
    }

    /**
     * Gate for the whole simulation: the config switch must be on, m_5833_ false, and either
     * m_7500_ false or a helmet worn; when this fails, tick resets the readouts and clears
     * effects.
     */
    public static boolean active(Player player) {
        return DivingConfig.ENABLED.get()
            && !player.m_5833_()
            && (!player.m_7500_() || BreathingEquipment.helmet(player));
    }

    /**
     * Decides whether breathe() takes over: the player must be active, in water and helmeted; with
     * CREATE_AIR on that is enough, otherwise a regulator must be carried and the selected supply
     * must be absent or not a Create one.
     */
    public static boolean manages(Player player) {
        if (!active(player) || !player.m_204029_(FluidTags.f_13131_) || !BreathingEquipment.helmet(player)) {
            return false;
        }
        if (DivingConfig.CREATE_AIR.get()) {
            return true;
        }
        if (!BreathingEquipment.carries(player, DeepDiving.REGULATOR.get())) {
            return false;
        }

        BreathingEquipment.Supply supply = BreathingEquipment.select(player);
        return supply == null || !supply.create();
    }

    /**
     * Breathing succeeds only when the selected supply reports available(), and then the refill
     * amount is set to m_6062_().
     */
    public static void breathe(LivingBreatheEvent event) {
        if (!(event.getEntity() instanceof Player player) || !manages(player)) {
            return;
        }

        boolean waterBreathing = player.m_21023_(MobEffects.f_19608_) || player.m_21023_(MobEffects.f_19592_);
        // The bypass keeps an already permitted breath untouched; when m_7500_ is true it also
        // needs one of the two water-breathing effects.
        if (event.canBreathe() && DivingConfig.WATER_BREATHING_BYPASS.get() && (!player.m_7500_() || waterBreathing)) {
            return;
        }

        BreathingEquipment.Supply supply = BreathingEquipment.select(player);
        if (player.m_9236_().f_46443_) {
            // Client-side copy of the Create backtank air total, used for display only
            player.getPersistentData().m_128473_("VisualBacktankAir");
            if (supply != null && supply.create()) {
                int air = BacktankUtil.getAllWithAir(player).stream().mapToInt(tank -> BacktankUtil.getAir(tank)).sum();
                player.getPersistentData().m_128405_("VisualBacktankAir", air);
            }
        }
        boolean canBreathe = supply != null && supply.available();
        event.setCanBreathe(canBreathe);
        if (canBreathe) {
            event.setRefillAirAmount(player.m_6062_());
            // Throttled to every 20th f_19797_ and limited to ServerPlayer instances.
            if (player instanceof ServerPlayer serverPlayer && player.f_19797_ % 20 == 0) {
                AllAdvancements.DIVING_SUIT.awardTo(serverPlayer);
            }
        }
    }

    /**
     * Attributes are refreshed on every END phase, but the rest runs once per 20 counts of
     * f_19797_, so every per-step rate below is applied once per 20 counts.
     */
    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player) || !player.m_6084_()) {
            return;
        }

        DivingEffects.updateAttributes(player);
        if (player.f_19797_ % 20 != 0) {
            return;
        }

        DiverState state = state(player);
        // Inactive players get neutral readouts: no gas time, no ceiling or stop, and 3600 no-deco
        // seconds. initialized is cleared so the next active update does not derive an ascent from
        // a stale previousY, and the snapshot is still sent. Tissues and vitals are left
        // untouched.
        if (!active(player)) {
            DivingEffects.clear(player);
            state.warnings = 0;
            state.underwater = false;
            state.initialized = false;
            state.gasSeconds = -1;
            state.ceiling = 0;
            state.stopSeconds = 0;
            state.noDecoSeconds = 3600;
            DepthHoldService.clear(state);
            send(player, state);
            return;
        }

        // The pressure profile is looked up from the current level's key; a change of profile
        // breaks continuity in updateEnvironment.
        PressureProfile profile = DivingConfig.pressureProfile(player.m_9236_().m_46472_().m_135782_());
        boolean continuous = updateEnvironment(player, state, profile);
        BreathingEquipment.Supply supply = BreathingEquipment.select(player);
        boolean waterBreathing = player.m_21023_(MobEffects.f_19608_) || player.m_21023_(MobEffects.f_19592_);
        // Water breathing with the config flag, or SnorkelService, counts as a bypass; while it
        // holds, the diver is never supplied and draws no gas.
        boolean bypassActive = (waterBreathing && DivingConfig.WATER_BREATHING_BYPASS.get()) || SnorkelService.canBreathe(player);

        // Being supplied requires being underwater, so a helmeted player at the surface never
        // draws from a tank.
        state.supplied = state.underwater && supply != null && supply.available() && !bypassActive;
        state.emergency = state.supplied && supply.emergency();
        state.mixture = supply == null ? GasMix.AIR : supply.mix();
        state.gas = supply == null ? 0 : supply.remaining();
        state.gasCapacity = supply == null ? 0 : supply.capacity();
        // Reset here and refilled by consumeBreathingGas; it stays -1 only when the bypass is
        // active.
        state.gasSeconds = -1;
        // An unsupplied diver is modelled as breathing air at pressure 1, so holding a breath at
        // pressure 4 gives the oxygen and narcosis inputs of the surface.
        double exposedPressure = state.supplied ? state.pressure : 1;
        GasMix exposedMixture = state.supplied ? state.mixture : GasMix.AIR;
        double oxygen = exposedMixture.oxygenPartialPressure(exposedPressure);
        double severity = DivingConfig.severity();
        // Warnings are rebuilt from zero each update; updateWarnings and applyPressureEffects OR
        // their bits back in.
        state.warnings = 0;

        consumeBreathingGas(player, state, supply, bypassActive);

        boolean physiology = DivingConfig.PHYSIOLOGY.get();
        if (physiology) {
            updatePhysiology(player, state, exposedMixture, exposedPressure, oxygen, severity, bypassActive);
        } else {
            clearPhysiology(player, state);
        }

        updateDecompressionReadouts(player, state, profile, physiology, bypassActive);
        updateWarnings(player, state, oxygen, bypassActive);
        applyPressureEffects(player, state, continuous, severity);

        DivingEffects.pressure(player, state.pressureInjury);
        DivingEffects.updateAttributes(player);
        // Stored only after PressureInjury.step, which receives both the previous and the new
        // pressure.
        state.previousPressure = state.pressure;
        DivingAdvancements.check(player, state);
        player.getPersistentData().m_128365_(STATE_KEY, state.save());
        DepthHoldService.update(player, state);
        send(player, state);
    }

    /**
     * continuous holds only if an earlier sample exists in the same level with an equal profile;
     * it gates ascentRate and is passed on to PressureInjury. Example: previousY 40 and Y 45 give
     * an ascentRate of 5 per step, while 40 to 80 gives 0.
     */
    private static boolean updateEnvironment(ServerPlayer player, DiverState state, PressureProfile profile) {
        boolean continuous = state.initialized
            && state.previousDimension == player.m_9236_().m_46472_()
            && profile.equals(state.previousProfile);
        state.underwater = player.m_204029_(FluidTags.f_13131_);
        // Out of water the depth is 0, so the pressure becomes the profile's value at depth 0.
        state.depth = state.underwater ? DepthSampler.depth(player) : 0;
        state.pressure = profile.pressure(state.depth);
        // Large jumps (teleports) are not counted as ascent
        state.ascentRate = continuous && Math.abs(player.m_20186_() - state.previousY) < 16 ? player.m_20186_() - state.previousY : 0;
        state.previousY = player.m_20186_();
        state.initialized = true;
        state.previousDimension = player.m_9236_().m_46472_();
        state.previousProfile = profile;
        return continuous;
    }

    /**
     * Gas is drawn only when the diver is supplied and the supply is not a Create tank, unless
     * CREATE_AIR is on. The supply is then selected again, since the drawn one may now be empty;
     * capacity falls back to the drawn supply's size, so LOW_GAS still compares against a real
     * size. An unsupplied diver without the bypass gets only a time estimate.
     */
    private static void consumeBreathingGas(ServerPlayer player, DiverState state, BreathingEquipment.Supply supply, boolean bypassActive) {
        if (state.supplied && (!supply.create() || DivingConfig.CREATE_AIR.get())) {
            BreathingEquipment.consume(player, supply, BreathingEquipment.consumption(supply, state.pressure));
            BreathingEquipment.Supply remaining = BreathingEquipment.select(player);
            state.gas = remaining == null ? 0 : remaining.remaining();
            state.gasCapacity = remaining == null ? supply.capacity() : remaining.capacity();
            if (remaining != null) {
                state.mixture = remaining.mix();
                state.emergency = remaining.emergency();
            }
            state.gasSeconds = remaining == null ? 0 : BreathingEquipment.remainingSeconds(remaining, state.pressure);
        } else if (!bypassActive) {
            state.gasSeconds = BreathingEquipment.remainingSeconds(supply, state.pressure);
        }
    }

    private static void updatePhysiology(ServerPlayer player, DiverState state, GasMix exposedMixture, double exposedPressure, double oxygen, double severity, boolean bypassActive) {
        // Tissues load only while something is being breathed (at the surface, on supply or under
        // the bypass); a breath-holding diver's tissues stay frozen.
        if (!state.underwater || state.supplied || bypassActive) {
            state.tissues.step(exposedMixture, exposedPressure, DivingConfig.SIMULATION_RATE.get(), DivingConfig.DECOMPRESSION_RATE.get());
        }

        // && binds before ||: an unsupplied diver is hypoxic when m_20146_ falls below 60, a
        // supplied one when the oxygen partial pressure is under MIN_OXYGEN.
        boolean hypoxic = state.underwater && !bypassActive && (!state.supplied && player.m_20146_() < 60 || state.supplied && oxygen < DivingConfig.MIN_OXYGEN.get());
        double oxygenRequired = DivingConfig.MIN_OXYGEN.get();
        // A supplied diver's loss scales with the oxygen shortfall, clamped to 0.15..1; for
        // example, MIN_OXYGEN 0.16 and oxygen 0.12 give 0.04/0.16 = 0.25. An unsupplied diver uses
        // the full factor 1.
        double oxygenSeverity = state.supplied ? Bounds.clamp((oxygenRequired - oxygen) / oxygenRequired, 0.15, 1) : 1;
        state.oxygenation = Bounds.clamp(state.oxygenation + (hypoxic ? -DivingConfig.HYPOXIA_RATE.get() * oxygenSeverity * severity : DivingConfig.RECOVERY_RATE.get()), 0, 100);
        // Toxicity falls by 0.2 per step by default; above MAX_OXYGEN it rises by 1.5 per unit of
        // excess times severity, for example excess 0.4 adds 0.6. It is clamped to 0..300.
        double toxic = -0.2;
        if (state.supplied && oxygen > DivingConfig.MAX_OXYGEN.get()) {
            toxic = (oxygen - DivingConfig.MAX_OXYGEN.get()) * 1.5 * severity;
        }
        state.toxicity = Bounds.clamp(state.toxicity + toxic, 0, 300);
        state.narcosis = state.supplied ? Math.max(0, exposedMixture.narcoticPressure(state.pressure) - DivingConfig.NARCOSIS_START.get()) * severity : 0;
        double supersaturation = state.tissues.supersaturation(state.pressure);
        // Supersaturation is taken at ambient pressure; above 0.03 stress grows by three times its
        // value (0.1 adds 0.3 at severity 1), otherwise it decays by 0.12 per step.
        state.decompressionStress = Bounds.clamp(state.decompressionStress + (supersaturation > 0.03 ? supersaturation * 3 * severity : -0.12), 0, 300);

        // Hysteresis: blackout starts below 20/above 100 and only ends once clearly recovered
        if (state.oxygenation < 20 || state.toxicity > 100) {
            state.blackedOut = true;
        } else if (state.oxygenation >= 35 && state.toxicity < 80) {
            state.blackedOut = false;
        }
        applyPhysiologyEffects(player, state);
    }

    private static void clearPhysiology(ServerPlayer player, DiverState state) {
        // Used when PHYSIOLOGY is off: vitals are forced to healthy values each step, but the
        // tissues keep their loading.
        state.oxygenation = 100;
        state.toxicity = 0;
        state.narcosis = 0;
        state.decompressionStress = 0;
        state.blackedOut = false;
        DivingEffects.clearPhysiology(player);
    }

    private static void updateDecompressionReadouts(ServerPlayer player, DiverState state, PressureProfile profile, boolean physiology, boolean bypassActive) {
        // The supply is selected again because consumption may have emptied or switched it, so
        // currentlySupplied can differ from state.supplied. With physiology off, the ceiling and
        // stop are 0 and the no-deco time is 3600.
        state.ceiling = physiology ? DecompressionStops.depth(state.tissues, profile) : 0;
        BreathingEquipment.Supply current = BreathingEquipment.select(player);
        boolean currentlySupplied = state.underwater && current != null && current.available() && !bypassActive;
        GasMix currentMix = currentlySupplied ? current.mix() : GasMix.AIR;
        double currentPressure = currentlySupplied ? state.pressure : 1.0;
        // The final flag mirrors updatePhysiology's loading condition, but uses the current
        // supply.
        state.stopSeconds = physiology ? DecompressionStops.secondsToNextStop(state.tissues, profile, currentMix, currentPressure, state.depth, DivingConfig.SIMULATION_RATE.get(), DivingConfig.DECOMPRESSION_RATE.get(), !state.underwater || currentlySupplied || bypassActive) : 0;
        // Surface pressure is taken just below the water line
        state.noDecoSeconds = physiology ? state.tissues.noDecoSeconds(currentMix, currentPressure, DivingConfig.SIMULATION_RATE.get(), DivingConfig.DECOMPRESSION_RATE.get(), profile.pressure(0.049999)) : 3600;
    }

    private static void updateWarnings(ServerPlayer player, DiverState state, double oxygen, boolean bypassActive) {
        // Example: 140 left of a capacity of 1000 is below 150 and raises LOW_GAS.
        if (state.supplied && state.gas < state.gasCapacity * 0.15) {
            state.warnings |= LOW_GAS;
        }
        // Requiring a helmet keeps plain swimmers from being flagged.
        if (state.underwater && BreathingEquipment.helmet(player) && !state.supplied && !bypassActive) {
            state.warnings |= NO_SUPPLY;
        }
        if (state.emergency) {
            state.warnings |= BACKUP;
        }
        if (state.oxygenation < 70) {
            state.warnings |= HYPOXIA;
        }
        if (state.toxicity > 15 || state.supplied && oxygen > DivingConfig.MAX_OXYGEN.get()) {
            state.warnings |= TOXICITY;
        }
        if (state.narcosis > 0) {
            state.warnings |= NARCOSIS;
        }
        // ASCENT can still fire after surfacing while a ceiling remains.
        if (state.ascentRate > DivingConfig.SAFE_ASCENT.get() && (state.underwater || state.ceiling > 0)) {
            state.warnings |= ASCENT;
        }
        if (state.ceiling > 0 || state.decompressionStress > 10) {
            state.warnings |= DECO;
        }
        if (state.blackedOut) {
            state.warnings |= BLACKOUT;
        }
    }

    private static void applyPhysiologyEffects(ServerPlayer player, DiverState state) {
        DivingEffects.physiology(player, state);
        // Since tick already requires a multiple of 20, this multiple-of-60 check lets the damage
        // land on every third update at most.
        if (player.f_19797_ % 60 == 0 && (state.oxygenation < 10 || state.toxicity > 140 || state.decompressionStress > 50)) {
            player.m_6469_(player.m_269291_().m_269063_(), (float) (2 * DivingConfig.DAMAGE_MULTIPLIER.get()));
        }
    }

    /**
     * RATING is set whenever the diver is submerged beyond the protection rating, even if pressure
     * damage is off.
     */
    private static void applyPressureEffects(ServerPlayer player, DiverState state, boolean continuous, double severity) {
        double rating = BreathingEquipment.protectionRating(player);
        boolean ratingAlarm = state.underwater && state.pressure > rating;
        if (ratingAlarm) {
            state.warnings |= RATING;
        }

        boolean pressureDamage = DivingConfig.PRESSURE_DAMAGE.get() && !PressureCompatibility.suppressPressureDamage();
        // With damage off, injury and shock are zeroed so neither carries over once it is switched
        // back on.
        if (!pressureDamage) {
            state.pressureInjury = 0;
            state.pressureShock = 0;
            return;
        }

        PressureInjury.Result result = PressureInjury.step(
            state.pressureInjury,
            state.previousPressure,
            state.pressure,
            rating,
            state.underwater,
            continuous,
            DivingConfig.SUDDEN_PRESSURE_INJURY.get(),
            DivingConfig.PRESSURE_SHOCK_DELTA.get(),
            DivingConfig.CATASTROPHIC_PRESSURE.get(),
            DivingConfig.CATASTROPHIC_DELTA.get(),
            DivingConfig.CATASTROPHIC_EXCESS.get(),
            severity
        );
        state.pressureInjury = result.injury();
        state.pressureShock = result.shock();
        if (state.pressureInjury > 10) {
            state.warnings |= PRESSURE_INJURY;
        }
        if (state.pressureShock > 0) {
            state.warnings |= PRESSURE_SHOCK;
        }

        // At most one kind of damage per update. A catastrophic result deals 40. Otherwise shock
        // deals shock/5, capped at 12 (shock 30 gives 6). Otherwise being over the rating deals
        // excess times severity, capped at 6 and only every third update: pressure 5 against
        // rating 3 at severity 1 gives 2. The chosen amount is then scaled by DAMAGE_MULTIPLIER.
        double damage = 0;
        if (result.catastrophic()) {
            damage = 40;
        } else if (state.pressureShock > 0) {
            damage = Math.min(12, state.pressureShock / 5);
        } else if (state.underwater && state.pressure > rating && player.f_19797_ % 60 == 0) {
            damage = Math.min(6, (state.pressure - rating) * severity);
        }

        if (damage > 0) {
            // Sync the client before damage so a lethal hit still shows the final readout
            send(player, state);
            // PRESSURE_DAMAGE_TYPE is resolved through the level's damage-type registry on each
            // hit.
            DamageSource source = new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(PRESSURE_DAMAGE_TYPE));
            player.m_6469_(source, (float) (damage * DivingConfig.DAMAGE_MULTIPLIER.get()));
        }
        emitPressureParticles(player, state, result.catastrophic());
    }

    private static void emitPressureParticles(ServerPlayer player, DiverState state, boolean catastrophic) {
        // Particles appear only underwater with BLOOD_PARTICLES on, either during shock or, with
        // injury above 30, on every third update.
        if (!state.underwater || !DivingConfig.BLOOD_PARTICLES.get() || (state.pressureShock <= 0 && !(state.pressureInjury > 30 && player.f_19797_ % 60 == 0))) {
            return;
        }
        // The count is 64 for a catastrophic step, 28 during shock, otherwise 8; the second burst
        // uses half of it.
        int count = catastrophic ? 64 : state.pressureShock > 0 ? 28 : 8;
        player.m_284548_().m_8767_(new DustParticleOptions(new Vector3f(0.48F, 0.015F, 0.025F), 1.2F), player.m_20185_(), player.m_20188_() - 0.20, player.m_20189_(), count, 0.35, 0.30, 0.35, 0.025);
        player.m_284548_().m_8767_(ParticleTypes.f_123795_, player.m_20185_(), player.m_20188_() - 0.20, player.m_20189_(), count / 2, 0.20, 0.30, 0.20, 0.04);
    }

    /**
     * Replaces the cache entry and the saved compound with a fresh state and forgets depth
     * samples, then sends the state at once.
     */
    public static void reset(ServerPlayer player) {
        DivingEffects.clear(player);
        DiverState state = new DiverState();
        STATES.put(player.m_20148_(), state);
        player.getPersistentData().m_128365_(STATE_KEY, state.save());
        DepthSampler.forget(player.m_20148_());
        send(player, state);
    }

    static void send(ServerPlayer player, DiverState state) {
        // The snapshot carries the current active() result alongside the state.
        DivingPackets.sendToPlayer(player, DivingPackets.Snapshot.of(state, active(player)));
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // The cached state is saved before it is dropped; a player who was never cached keeps the
        // saved compound unchanged.
        DiverState state = STATES.remove(event.getEntity().m_20148_());
        if (state != null) {
            event.getEntity().getPersistentData().m_128365_(STATE_KEY, state.save());
        }
        DepthSampler.forget(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        // The new entity starts uncached. After a non-death clone the old saved compound, as of
        // the last save, is carried over; after a death it is removed, so the next state() starts
        // fresh.
        STATES.remove(event.getEntity().m_20148_());
        DepthSampler.forget(event.getEntity().m_20148_());
        if (!event.isWasDeath()) {
            event.getEntity().getPersistentData().m_128365_(STATE_KEY, event.getOriginal().getPersistentData().m_128469_(STATE_KEY).m_6426_());
        } else {
            event.getEntity().getPersistentData().m_128473_(STATE_KEY);
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // Empties both caches so no player state survives into a later server run in the same
        // process.
        STATES.clear();
        DepthSampler.clear();
    }
}
