/*
 * Plays breathing sounds and exhale bubbles on the client for divers, driven by BreathingPulse
 * messages. receive validates a pulse, replaces any earlier breath for the same diver (fading its
 * sound), and stores a Breath keyed by diver UUID. The client tick handler ages each Breath,
 * spawns bubbles early in an exhale, and drops entries whose diver is gone, out of range, no
 * longer submerged, or whose pulse length has run out. Each sound instance re-checks the same
 * conditions on its own tick and fades out over three ticks. A change of client level stops every
 * stored sound and clears the map before anything else runs.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.equipment.BreathingEquipment;
import com.lorvivik.deepdiving.network.BreathingPulse;
import com.lorvivik.deepdiving.util.Bounds;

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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class EquipmentBreathing {
    /**
     * visible() compares this directly against diver.m_20280_, so the limit is 16 * 16 = 256 and
     * no square root is taken.
     */
    private static final double AUDIBLE_DISTANCE_SQUARED = 16.0D * 16.0D;
    /**
     * Holds at most one Breath per diver UUID, because receive removes the old entry before
     * putting the new one.
     */
    private static final Map<UUID, Breath> breaths = new HashMap<>();
    /**
     * The level the map belongs to. When it is null, receive and tick do nothing.
     */
    private static ClientLevel previousLevel;

    private static final class Breath {
        final BreathingPulse pulse;
        final BreathingSound sound;
        /**
         * Counts client ticks since the pulse was received. tick increments it and drops the entry
         * once it reaches pulse.ticks().
         */
        int age;

        Breath(BreathingPulse pulse, BreathingSound sound) {
            this.pulse = pulse;
            this.sound = sound;
        }

        /**
         * sound is null when breathing sounds are disabled or the volume is 0. Such entries still
         * drive bubbles but have nothing to fade.
         */
        void finish() {
            if (sound != null) sound.fadeOut();
        }
    }

    /**
     * Runs when the level changes, including to or from null. Sounds are stopped outright rather
     * than faded, and the map is cleared, so no Breath outlives the level its entity id was looked
     * up in.
     */
    private static void updateLevel() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == previousLevel) return;
        for (Breath breath : breaths.values()) {
            if (breath.sound != null) {
                Minecraft.m_91087_().m_91106_().m_120399_(breath.sound);
            }
        }
        breaths.clear();
        previousLevel = level;
    }

    public static void receive(BreathingPulse pulse) {
        updateLevel();
        // The old breath is removed and faded even if the new pulse is rejected below. A phase-0
        // pulse therefore simply ends that diver's current breath.
        Breath previous = breaths.remove(pulse.diverId());
        if (previous != null) previous.finish();

        // A pulse is accepted only with ticks 1..40, profile 1 or 2, and phase 1 or 2. For
        // example, profile 2, phase 1, ticks 20 passes, while ticks 41 or phase 0 returns here.
        if (previousLevel == null || pulse.phase() == 0 || pulse.ticks() < 1
                || pulse.ticks() > 40 || pulse.profile() != 1
                        && pulse.profile() != 2
                || pulse.phase() != 1 && pulse.phase() != 2) {
            return;
        }
        Entity entity = previousLevel.m_6815_(pulse.entityId());
        // The entity id must resolve to a Player whose UUID matches the pulse, so an id that now
        // belongs to another entity is ignored.
        if (!(entity instanceof Player diver) || !diver.m_20148_().equals(pulse.diverId())
                || !visible(diver) || !submerged(diver)) {
            return;
        }

        BreathingSound sound = null;
        // With sounds off, a Breath is still stored with a null sound, so exhale bubbles keep
        // working through tick.
        if (DivingConfig.EQUIPMENT_BREATHING.get()
                && DivingConfig.BREATHING_VOLUME.get() > 0.0D) {
            sound = new BreathingSound(diver, pulse);
            Minecraft.m_91087_().m_91106_().m_120367_(sound);
        }
        breaths.put(pulse.diverId(), new Breath(pulse, sound));
    }

    private static boolean visible(Player diver) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The local player always passes. Other players pass only when NEARBY_DIVERS is on and
        // they are within the audible distance.
        return minecraft.f_91074_ != null && (diver == minecraft.f_91074_
                || DivingConfig.NEARBY_DIVERS.get()
                        && diver.m_20280_(minecraft.f_91074_) <= AUDIBLE_DISTANCE_SQUARED);
    }

    private static boolean submerged(Player diver) {
        if (!DivingConfig.ENABLED.get() || !diver.m_6084_() || diver.m_5833_()
                || !diver.m_204029_(FluidTags.f_13131_)) {
            return false;
        }
        // For other players the basic water check is enough. The water-breathing bypass and the
        // equipment supply are checked only for the local player.
        if (diver != Minecraft.m_91087_().f_91074_) return true;
        if (DivingConfig.WATER_BREATHING_BYPASS.get()
                && (diver.m_21023_(MobEffects.f_19608_)
                        || diver.m_21023_(MobEffects.f_19592_))) {
            return false;
        }
        BreathingEquipment.Supply supply = BreathingEquipment.select(diver);
        return supply != null && supply.available();
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        updateLevel();
        // While m_91104_() is true, breaths neither age nor expire.
        if (previousLevel == null || Minecraft.m_91087_().m_91104_()) return;

        Iterator<Breath> iterator = breaths.values().iterator();
        while (iterator.hasNext()) {
            Breath breath = iterator.next();
            Entity entity = previousLevel.m_6815_(breath.pulse.entityId());
            // Uses the same checks as receive, plus expiry once age reaches the pulse length. For
            // example, a 20-tick pulse is dropped on the tick where age is 20.
            if (!(entity instanceof Player diver) || !diver.m_20148_().equals(breath.pulse.diverId())
                    || !visible(diver) || !submerged(diver)
                    || breath.age >= breath.pulse.ticks()) {
                breath.finish();
                iterator.remove();
                continue;
            }

            // A few bubbles at the mouthpiece as the exhalation begins.
            if (breath.pulse.phase() == 2 && breath.pulse.bubbles()
                    && DivingConfig.EXHAUST_BUBBLES.get() && breath.age < 12 && breath.age % 2 == 0) {
                emitBubbles(diver, breath.age < 6 ? 3 : 2);
            }
            breath.age++;
        }
    }

    private static void emitBubbles(Player diver, int count) {
        Vec3 eye = diver.m_146892_();
        // The mouth point is 0.2 along m_20154_ from the eye and 0.10 below it. If that block
        // isn't water, the code falls back to 0.06 below the eye, and if that isn't water either,
        // nothing is spawned.
        Vec3 mouth = eye.m_82549_(diver.m_20154_().m_82490_(0.2D)).m_82520_(0.0D, -0.10D, 0.0D);
        if (!previousLevel.m_6425_(BlockPos.m_274446_(mouth)).m_205070_(FluidTags.f_13131_)) {
            mouth = eye.m_82520_(0.0D, -0.06D, 0.0D);
        }
        if (!previousLevel.m_6425_(BlockPos.m_274446_(mouth)).m_205070_(FluidTags.f_13131_)) return;

        RandomSource random = diver.m_217043_();
        for (int index = 0; index < count; index++) {
            // Each particle gets a small random offset, 15% of the diver's horizontal velocity,
            // and a fixed 0.035 upward speed.
            previousLevel.m_7106_(ParticleTypes.f_123795_,
                    mouth.f_82479_ + random.m_188583_() * 0.035D,
                    mouth.f_82480_ + random.m_188583_() * 0.020D,
                    mouth.f_82481_ + random.m_188583_() * 0.035D,
                    diver.m_20184_().f_82479_ * 0.15D, 0.035D, diver.m_20184_().f_82481_ * 0.15D);
        }
    }

    private static final class BreathingSound extends AbstractTickableSoundInstance {
        private final Player diver;
        private final int duration;
        private int age;
        /**
         * -1 means not fading. fadeOut sets 3 only once, so repeated calls never restart the fade.
         */
        private int fadeTicks = -1;

        BreathingSound(Player diver, BreathingPulse pulse) {
            super(sound(pulse), SoundSource.PLAYERS, RandomSource.m_216327_());
            this.diver = diver;
            this.duration = pulse.ticks();
            // For the local player the sound uses no attenuation and updatePosition skips it, so
            // only other divers' sounds follow a world position.
            this.f_119582_ = diver == Minecraft.m_91087_().f_91074_;
            this.f_119580_ = this.f_119582_ ? SoundInstance.Attenuation.NONE : SoundInstance.Attenuation.LINEAR;
            // Starts near silent; the first m_7788_ tick sets the real volume.
            this.f_119573_ = 0.001F;
            // 20 / duration, clamped: a 20-tick pulse gives 1.0, 10 ticks gives 2.0 clamped to
            // 1.70, and 40 ticks gives 0.5 clamped to 0.70.
            this.f_119574_ = Bounds.clamp(20.0F / duration, 0.70F, 1.70F);
            updatePosition();
        }

        private static SoundEvent sound(BreathingPulse pulse) {
            // Profile 2 selects the helmet sounds and any other value selects regulator. receive
            // lets only 1 or 2 through.
            String system = pulse.profile() == 2 ? "helmet" : "regulator";
            String phase = pulse.phase() == 1 ? "inhale" : "exhale";
            return SoundEvent.m_262824_(DeepDiving.id(system + "_" + phase));
        }

        void fadeOut() {
            if (fadeTicks < 0) fadeTicks = 3;
        }

        private void updatePosition() {
            if (!f_119582_) {
                Vec3 position = diver.m_146892_();
                f_119575_ = position.f_82479_;
                f_119576_ = position.f_82480_;
                f_119577_ = position.f_82481_;
            }
        }

        @Override
        public void m_7788_() {
            if (!visible(diver) || !submerged(diver)
                    || !DivingConfig.EQUIPMENT_BREATHING.get()
                    || diver.m_9236_() != Minecraft.m_91087_().f_91073_ || age >= duration) fadeOut();
            if (fadeTicks == 0 || diver.m_213877_()) {
                m_119609_();
                return;
            }

            // Ramps in and out over three ticks. For a duration of 4, ages 0..3 give 1/3, 2/3,
            // 2/3, 1/3.
            float gate = Math.min(1.0F, Math.min((age + 1) / 3.0F, (duration - age) / 3.0F));
            // The post-decrement caps the volume at 3/3, 2/3 and 1/3 on successive ticks. At
            // fadeTicks 0, the check above stops the sound on the following tick.
            if (fadeTicks > 0) gate = Math.min(gate, fadeTicks-- / 3.0F);
            float proximity = f_119582_ ? 1.0F : DivingConfig.NEARBY_BREATHING_VOLUME.get().floatValue();
            // Math.max keeps the volume at 0 or above once age reaches duration and the gate would
            // drop to zero or below.
            f_119573_ = DivingConfig.BREATHING_VOLUME.get().floatValue() * proximity * Math.max(0.0F, gate);
            updatePosition();
            age++;
        }
    }

    private EquipmentBreathing() {}
}
