/*
 * Plays breathing sounds and exhale bubbles on the client for pulses received from the server.
 * receive validates a pulse, ends any breath already running for the same diver, and stores a new
 * Breath keyed by diver UUID. tick ages each stored breath, drops it once the diver is out of
 * range, surfaces or its tick count runs out, and spawns bubbles early in an exhale. Both entry
 * points call updateLevel first, so a level change stops every sound and clears the map before
 * previousLevel is read. Each sound instance re-runs the same visibility and submersion checks
 * itself and fades over three ticks.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.compat.DeepSeasCompatibility;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.equipment.BreathingEquipment;
import com.lorvivik.deepdiving.network.BreathingPulse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Purely local rendering and audio for the breathing pulses sent by the server.
 */
@EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class EquipmentBreathing {
    /**
     * Squared 16-block range, compared against distanceToSqr so no square root is needed.
     */
    private static final double AUDIBLE_DISTANCE_SQUARED = 16.0 * 16.0;
    /**
     * At most one active breath per diver UUID; a new pulse for the same diver replaces the
     * existing entry.
     */
    private static final Map<UUID, Breath> breaths = new HashMap<>();
    /**
     * Also the level used for entity lookups and particles; null while no level is loaded, which
     * makes receive and tick return early.
     */
    private static ClientLevel previousLevel;

    private static final class Breath {
        final BreathingPulse pulse;
        final BreathingSound sound;
        /**
         * Client ticks elapsed since the pulse arrived, advanced by tick and compared with
         * pulse.ticks().
         */
        int age;

        Breath(BreathingPulse pulse, BreathingSound sound) {
            this.pulse = pulse;
            this.sound = sound;
        }

        /**
         * Only starts the sound's fade; removing the entry from the map is left to the caller.
         */
        void finish() {
            if (sound != null) sound.fadeOut();
        }
    }

    private static void updateLevel() {
        ClientLevel level = Minecraft.getInstance().level;
        // Compared by reference, so a new ClientLevel instance, or a switch to null, counts as a
        // change.
        if (level != previousLevel) {
            for (Breath breath : breaths.values()) {
                if (breath.sound != null) Minecraft.getInstance().getSoundManager().stop(breath.sound);
            }
            breaths.clear();
            previousLevel = level;
        }
    }

    public static void receive(BreathingPulse pulse) {
        updateLevel();
        // The old breath is finished before validation, so even a pulse rejected below, such as
        // phase 0 or a tick count outside 1 to 40, ends the diver's current sound.
        Breath previous = breaths.remove(pulse.diverId());
        if (previous != null) previous.finish();
        // Phase 0 stops the breath; 1 is inhale, 2 is exhale.
        if (previousLevel == null || pulse.phase() == 0 || pulse.ticks() < 1
                || pulse.ticks() > 40 || (pulse.profile() != 1 && pulse.profile() != 2)
                || pulse.phase() != 1 && pulse.phase() != 2) return;
        // Both the entity id and the UUID must match, so a pulse whose entity id resolves to a
        // different player is ignored.
        Entity entity = previousLevel.getEntity(pulse.entityId());
        if (!(entity instanceof Player diver) || !diver.getUUID().equals(pulse.diverId())
                || !visible(diver) || !submerged(diver)) return;
        BreathingSound sound = null;
        // A sound is created only when breathing audio is enabled with a positive volume; the
        // breath is still stored so exhale bubbles can appear without audio.
        if (DivingConfig.EQUIPMENT_BREATHING.get() && DivingConfig.BREATHING_VOLUME.get() > 0.0) {
            sound = new BreathingSound(diver, pulse);
            Minecraft.getInstance().getSoundManager().play(sound);
        }
        breaths.put(pulse.diverId(), new Breath(pulse, sound));
    }

    private static boolean visible(Player diver) {
        Minecraft mc = Minecraft.getInstance();
        // The local player always passes; other divers need the nearby-divers option and must be
        // within 16 blocks of the local player.
        return mc.player != null && (diver == mc.player
                || DivingConfig.NEARBY_DIVERS.get() && diver.distanceToSqr(mc.player) <= AUDIBLE_DISTANCE_SQUARED);
    }

    private static boolean submerged(Player diver) {
        if (!DivingConfig.ENABLED.get() || !diver.isAlive() || diver.isSpectator()
                || !diver.isEyeInFluid(FluidTags.WATER) || DeepSeasCompatibility.inDryCompartment(diver)) return false;
        // Other players only need to be alive, underwater and outside a dry compartment; the local
        // player must also escape the water-breathing bypass and have an available supply from
        // BreathingEquipment.
        if (diver != Minecraft.getInstance().player) return true;
        if (DivingConfig.WATER_BREATHING_BYPASS.get()
                && (diver.hasEffect(MobEffects.WATER_BREATHING) || diver.hasEffect(MobEffects.CONDUIT_POWER)))
            return false;
        var supply = BreathingEquipment.select(diver);
        return supply != null && supply.available();
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        updateLevel();
        // While paused, breaths neither age nor expire, so they resume where they left off.
        if (previousLevel == null || Minecraft.getInstance().isPaused()) return;
        Iterator<Breath> iterator = breaths.values().iterator();
        while (iterator.hasNext()) {
            Breath breath = iterator.next();
            Entity entity = previousLevel.getEntity(breath.pulse.entityId());
            // A breath ends once age reaches the pulse's tick count, e.g. a 20-tick pulse runs
            // through ages 0 to 19; removal goes through the iterator because the map is being
            // iterated.
            if (!(entity instanceof Player diver) || !diver.getUUID().equals(breath.pulse.diverId())
                    || !visible(diver) || !submerged(diver) || breath.age >= breath.pulse.ticks()) {
                breath.finish();
                iterator.remove();
                continue;
            }
            // Bubbles come only from exhales flagged with bubbles, on even ages below 12: ages 0,
            // 2 and 4 emit three particles, and 6, 8 and 10 emit two, fifteen in total.
            if (breath.pulse.phase() == 2 && breath.pulse.bubbles()
                    && DivingConfig.EXHAUST_BUBBLES.get() && breath.age < 12 && breath.age % 2 == 0) {
                emitBubbles(diver, breath.age < 6 ? 3 : 2);
            }
            breath.age++;
        }
    }

    private static void emitBubbles(Player diver, int count) {
        Vec3 eye = diver.getEyePosition();
        // Aims 0.2 blocks along the look direction and 0.1 below the eye; if that block is not
        // water it falls back to just under the eye, and emits nothing if neither is water.
        Vec3 mouth = eye.add(diver.getLookAngle().scale(0.2)).add(0.0, -0.10, 0.0);
        if (!previousLevel.getFluidState(BlockPos.containing(mouth)).is(FluidTags.WATER)) mouth = eye.add(0.0, -0.06, 0.0);
        if (!previousLevel.getFluidState(BlockPos.containing(mouth)).is(FluidTags.WATER)) return;
        var random = diver.getRandom();
        for (int i = 0; i < count; i++) {
            // Particles inherit 15% of the diver's horizontal velocity and rise at a fixed 0.035.
            previousLevel.addParticle(ParticleTypes.BUBBLE,
                    mouth.x + random.nextGaussian() * 0.035,
                    mouth.y + random.nextGaussian() * 0.020,
                    mouth.z + random.nextGaussian() * 0.035,
                    diver.getDeltaMovement().x * 0.15, 0.035, diver.getDeltaMovement().z * 0.15);
        }
    }

    private static final class BreathingSound extends AbstractTickableSoundInstance {
        private final Player diver;
        private final int duration;
        private int age;
        /**
         * -1 means no fade has started; fadeOut sets it to 3 and tick counts it down to 0, where
         * the sound stops.
         */
        private int fadeTicks = -1;

        BreathingSound(Player diver, BreathingPulse pulse) {
            super(sound(pulse), SoundSource.PLAYERS, RandomSource.create());
            this.diver = diver;
            this.duration = pulse.ticks();
            // The local player's breath plays relative to the listener without attenuation; other
            // divers' breath sits at their eyes with linear falloff.
            this.relative = diver == Minecraft.getInstance().player;
            this.attenuation = relative ? SoundInstance.Attenuation.NONE : SoundInstance.Attenuation.LINEAR;
            // Starts almost silent; the real volume comes from the envelope on the first tick.
            this.volume = 0.001F;
            // Shorter pulses play higher: 20 ticks gives pitch 1.0, 10 ticks gives 2.0 clamped to
            // 1.7, and 40 ticks gives 0.5 clamped to 0.7.
            this.pitch = Math.clamp(20.0F / duration, 0.7F, 1.7F);
            updatePosition();
        }

        private static SoundEvent sound(BreathingPulse pulse) {
            String system = pulse.profile() == 2 ? "helmet" : "regulator";
            String phase = pulse.phase() == 1 ? "inhale" : "exhale";
            // The event id joins system and phase, e.g. profile 2 with phase 1 gives
            // helmet_inhale.
            return SoundEvent.createVariableRangeEvent(DeepDiving.id(system + "_" + phase));
        }

        /**
         * The guard keeps repeated calls from restarting a fade already in progress.
         */
        void fadeOut() { if (fadeTicks < 0) fadeTicks = 3; }

        private void updatePosition() {
            if (!relative) {
                Vec3 eye = diver.getEyePosition();
                x = eye.x; y = eye.y; z = eye.z;
            }
        }

        @Override
        public void tick() {
            // Any failing condition only starts the fade, so the sound ramps out over three ticks
            // instead of cutting off.
            if (!visible(diver) || !submerged(diver) || !DivingConfig.EQUIPMENT_BREATHING.get()
                    || diver.level() != Minecraft.getInstance().level || age >= duration) fadeOut();
            if (fadeTicks == 0 || diver.isRemoved()) {
                stop();
                return;
            }
            // Ramps in and out over three ticks: with duration 20, age 0 gives 1/3, ages 2 to 17
            // give 1, age 18 gives 2/3 and age 19 gives 1/3.
            float envelope = Math.min(1.0F, Math.min((age + 1) / 3.0F, (duration - age) / 3.0F));
            if (fadeTicks > 0) {
                // The post-decrement yields 3/3, 2/3 and 1/3 on successive ticks; fadeTicks then
                // reaches 0 and the next tick stops the sound.
                envelope = Math.min(envelope, fadeTicks-- / 3.0F);
            }
            float nearby = relative ? 1.0F : DivingConfig.NEARBY_BREATHING_VOLUME.get().floatValue();
            // Once age passes duration the envelope turns negative while the fade runs, so it is
            // clamped to silence.
            this.volume = DivingConfig.BREATHING_VOLUME.get().floatValue() * nearby * Math.max(0.0F, envelope);
            updatePosition();
            age++;
        }
    }

    private EquipmentBreathing() {}
}
