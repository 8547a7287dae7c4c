/*
 * Client event handlers that apply a dive's physical state to input, sound and camera. The server
 * snapshot held in ClientRegistration scales movement input. Each client tick advances the
 * post-process, vision and alarm helpers, then schedules heartbeat, breathing and pressure-shock
 * sounds from DivingVision severities. Camera angles get a sway, and world sounds are wrapped to
 * play quieter and lower while the diver is hypoxic or injured. Sound timers and the shock flag
 * are static and are cleared, along with the stored snapshot and helper state, on logout and on
 * player clone.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.diving.DiverService;
import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.physiology.DiveDynamics;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class ClientEffects {
    /**
     * Tick numbers at which the next heartbeat and breath may play, compared with the player's
     * tick counter.
     */
    private static int nextHeartbeat;
    private static int nextBreath;
    private static int previousTick;
    /**
     * True once the current pressure shock has played its sound, so the sound plays once per
     * shock.
     */
    private static boolean pressureSoundPlayed;

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        resetSession();
    }

    @SubscribeEvent
    public static void respawn(ClientPlayerNetworkEvent.Clone event) {
        resetSession();
    }

    /**
     * Clearing the snapshot stops movement scaling until the server sends a new one.
     */
    private static void resetSession() {
        ClientRegistration.snapshot = null;
        DivingPostProcess.reset();
        ComputerAlarms.reset();
        nextHeartbeat = nextBreath = previousTick = 0;
        pressureSoundPlayed = false;
    }

    @SubscribeEvent
    public static void movement(MovementInputUpdateEvent event) {
        DivingPackets.Snapshot snap = ClientRegistration.snapshot;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Input is also left alone when both m_7500_ and the f_35935_ flag of m_150110_ are true.
        if (snap == null || player == null || !DiverService.active(player)
                || player.m_7500_() && player.m_150110_().f_35935_) {
            return;
        }
        boolean blackout = (snap.warnings() & DiverService.BLACKOUT) != 0;
        double scale = DiveDynamics.movementScale(snap.oxygenation(), blackout);
        // Both impulse components get the same factor from DiveDynamics, so direction is kept and
        // only speed changes.
        event.getInput().f_108567_ *= (float) scale;
        event.getInput().f_108566_ *= (float) scale;
        if (blackout) {
            // During blackout this input flag is forced off on every update, not just scaled.
            event.getInput().f_108572_ = false;
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at the END phase only.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // These helpers tick before any early return, so they keep advancing while effects are
        // disabled or the player is absent.
        DivingPostProcess.tick();
        DivingVision.tick();
        ComputerAlarms.tick();
        DivingPackets.Snapshot snap = DivingPostProcess.visualSnapshot();
        // Sounds need visual and sound effects both enabled and a nonzero intensity.
        if (mc.f_91074_ == null || !mc.f_91074_.m_6084_() || snap == null || !DivingConfig.VISUAL_EFFECTS.get()
                || !DivingConfig.SOUND_EFFECTS.get() || DivingConfig.EFFECT_INTENSITY.get() == 0.0) {
            return;
        }
        double distress = Math.max(DivingVision.severity(), DivingVision.pressureSeverity());
        int now = mc.f_91074_.f_19797_;
        // If the tick counter goes backwards, both timers are pulled back to now; otherwise they
        // could lie far in the future and mute the cues.
        if (now < previousTick) {
            nextBreath = nextHeartbeat = now;
        }
        previousTick = now;
        float intensity = DivingConfig.EFFECT_INTENSITY.get().floatValue();
        // Higher distress shortens the interval and raises volume and pitch; distress 0.5 gives 34
        // - 8.5 = 25 ticks, volume 0.155 × intensity, pitch 0.875.
        if (distress > 0.15 && now >= nextHeartbeat) {
            nextHeartbeat = now + (int) (34 - 17 * distress);
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119766_(SoundEvents.f_215762_,
                    (0.08F + (float) distress * 0.15F) * intensity, 0.75F + (float) distress * 0.25F));
        }
        // Breathing plays below 70 oxygenation, every 60 ticks with no distress and every 35 at
        // distress 1.
        if (snap.oxygenation() < 70.0 && now >= nextBreath) {
            nextBreath = now + (int) (60 - 25 * distress);
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119766_(SoundEvents.f_12324_, 0.14F * intensity, 0.65F));
        }
        // The flag clears only when pressureShock returns to exactly 0, so one long shock plays a
        // single sound.
        if (snap.pressureShock() > 0 && !pressureSoundPlayed) {
            pressureSoundPlayed = true;
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119766_(SoundEvents.f_11983_, 0.35F * intensity, 0.45F));
        } else if (snap.pressureShock() == 0) {
            pressureSoundPlayed = false;
        }
    }

    @SubscribeEvent
    public static void postProcess(RenderGuiEvent.Pre event) {
        DivingPostProcess.render(event.getPartialTick());
    }

    @SubscribeEvent
    public static void camera(ViewportEvent.ComputeCameraAngles event) {
        if (!DivingConfig.VISUAL_EFFECTS.get() || !DivingConfig.CAMERA_EFFECTS.get() || DivingConfig.REDUCED_MOTION.get()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        DivingPackets.Snapshot snap = DivingPostProcess.visualSnapshot();
        if (mc.f_91074_ == null || snap == null || mc.f_91074_.m_5833_()) {
            return;
        }
        // Ticks plus partial tick, divided by 20, give seconds that change smoothly between ticks.
        double time = (mc.f_91074_.f_19797_ + event.getPartialTick()) / 20.0;
        // Narcosis adds sway up to its cap of 1 at narcosis 3; at 1.5 it contributes 0.5 unless
        // vision severity is higher.
        double amount = DivingConfig.EFFECT_INTENSITY.get() * Math.max(DivingVision.severity(), Math.min(1.0, snap.narcosis() / 3.0));
        double pressure = DivingVision.pressureSeverity() * DivingConfig.EFFECT_INTENSITY.get();
        event.setRoll(event.getRoll() + (float) (Math.sin(time * 1.15) * amount * 2.2));
        // The pitch mixes a slow sway from amount with a fast 17 rad/s tremor scaled by pressure
        // severity.
        event.setPitch(event.getPitch() + (float) (Math.sin(time * 0.8) * amount * 0.65 + Math.sin(time * 17.0) * pressure * 0.35));
    }

    @SubscribeEvent
    public static void sound(PlaySoundEvent event) {
        DivingPackets.Snapshot snap = DivingPostProcess.visualSnapshot();
        SoundInstance sound = event.getSound();
        // Sounds pass unchanged while oxygenation is at least 70 and injury under 10. Tickable
        // sounds are skipped because the wrapper does not implement TickableSoundInstance and
        // would drop that interface.
        if (snap == null || !DivingConfig.VISUAL_EFFECTS.get() || !DivingConfig.SOUND_EFFECTS.get()
                || sound == null || snap.oxygenation() >= 70.0 && snap.pressureInjury() < 10.0 || sound.m_7775_()
                || sound instanceof TickableSoundInstance) {
            return;
        }
        SoundSource source = sound.m_8070_();
        // Master, music, record and player sounds are never muffled.
        if (source == SoundSource.MASTER || source == SoundSource.MUSIC || source == SoundSource.RECORDS
                || source == SoundSource.PLAYERS) {
            return;
        }
        double distress = Math.max(DivingVision.severity(), DivingVision.pressureSeverity());
        // At distress 0.5 and intensity 1 the factor is 0.6, so volume becomes 0.6× and pitch
        // 0.94×.
        event.setSound(new MuffledSound(sound, (float) (1.0 - 0.8 * distress * DivingConfig.EFFECT_INTENSITY.get())));
    }

    /**
     * Forwards every member to the wrapped sound except volume and pitch. Volume scales by the
     * full factor, while pitch falls at most to 0.85× when the factor reaches 0.
     */
    private record MuffledSound(SoundInstance original, float factor) implements SoundInstance {
        @Override
        public ResourceLocation m_7904_() { return original.m_7904_(); }

        @Override
        public WeighedSoundEvents m_6775_(SoundManager manager) { return original.m_6775_(manager); }

        @Override
        public Sound m_5891_() { return original.m_5891_(); }

        @Override
        public SoundSource m_8070_() { return original.m_8070_(); }

        @Override
        public boolean m_7775_() { return original.m_7775_(); }

        @Override
        public boolean m_7796_() { return original.m_7796_(); }

        @Override
        public int m_7766_() { return original.m_7766_(); }

        @Override
        public float m_7769_() { return original.m_7769_() * factor; }

        @Override
        public float m_7783_() { return original.m_7783_() * (0.85F + 0.15F * factor); }

        @Override
        public double m_7772_() { return original.m_7772_(); }

        @Override
        public double m_7780_() { return original.m_7780_(); }

        @Override
        public double m_7778_() { return original.m_7778_(); }

        @Override
        public Attenuation m_7438_() { return original.m_7438_(); }

        @Override
        public boolean m_7767_() { return original.m_7767_(); }

        @Override
        public boolean m_7784_() { return original.m_7784_(); }
    }

    private ClientEffects() {
    }
}
