/*
 * Client event handlers turn the diving snapshot into feel and sound. Steering input is slowed and
 * jumping is cancelled during blackout. Heartbeat, gasping and glass-break sounds follow distress,
 * oxygenation and pressure shock, the camera sways, and non-looping sounds from most sources are
 * muffled when oxygen is low or pressure injury is high. Movement reads the raw ClientRegistration
 * snapshot, while the tick, camera and sound handlers read DivingPostProcess.visualSnapshot().
 * Sound deadlines and the shock latch are static and are cleared together with the shared snapshot
 * on logout or respawn.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.diving.DiverService;
import com.lorvivik.deepdiving.physiology.DiveDynamics;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;

@EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class ClientEffects {
    /**
     * Deadlines are in the player's tickCount, not game time; previousTick lets tick() notice that
     * count going backwards.
     */
    private static int nextHeartbeat, nextBreath, previousTick;
    /**
     * Latch so the glass sound plays once per shock, re-armed only when pressureShock drops back
     * to zero.
     */
    private static boolean pressureSoundPlayed;
    @SubscribeEvent public static void logout(ClientPlayerNetworkEvent.LoggingOut e) { resetSession(); }
    @SubscribeEvent public static void respawn(ClientPlayerNetworkEvent.Clone event) { resetSession(); }
    private static void resetSession() {
        // Nulling the snapshot makes movement() return early until the server sends a new one.
        ClientRegistration.snapshot = null;
        DivingPostProcess.reset();
        ComputerAlarms.reset();
        nextBreath = nextHeartbeat = previousTick = 0; pressureSoundPlayed = false;
    }
    @SubscribeEvent public static void movement(MovementInputUpdateEvent e) {
        var s = ClientRegistration.snapshot;
        var player = Minecraft.getInstance().player;
        // Creative flight and an inactive diver keep their normal input.
        if (s == null || player == null || !DiverService.active(player) || (player.isCreative() && player.getAbilities().flying)) return;
        boolean blackout = (s.warnings() & DiverService.BLACKOUT) != 0;
        // The same scale shrinks forward and strafe impulses; jumping is only ever cancelled,
        // never scaled.
        double scale = DiveDynamics.movementScale(s.oxygenation(), blackout);
        e.getInput().forwardImpulse *= (float) scale;
        e.getInput().leftImpulse *= (float) scale;
        if (blackout) e.getInput().jumping = false;
    }

    @SubscribeEvent public static void tick(ClientTickEvent.Post e) {
        // The three ticks run before the checks below, so they keep advancing while the player is
        // dead or effects are switched off.
        Minecraft mc = Minecraft.getInstance(); DivingPostProcess.tick(); DivingVision.tick(); ComputerAlarms.tick(); var s = DivingPostProcess.visualSnapshot();
        if (mc.player == null || !mc.player.isAlive() || s == null || !DivingConfig.VISUAL_EFFECTS.get() || !DivingConfig.SOUND_EFFECTS.get() || DivingConfig.EFFECT_INTENSITY.get() == 0D) return;
        double distress = Math.max(DivingVision.severity(), DivingVision.pressureSeverity()); int now = mc.player.tickCount;
        // A lower tickCount than last time means a new player entity, so both deadlines drop to
        // now instead of waiting for the old count to come back.
        if (now < previousTick) { nextBreath = nextHeartbeat = now; } previousTick = now; float intensity = DivingConfig.EFFECT_INTENSITY.get().floatValue();
        // Heartbeats start above .15 distress; at distress .5 the next beat is 34 − 8.5 = 25 ticks
        // away, and at distress 1 it is 17 ticks away with volume .23·intensity and pitch 1.
        if (distress > .15D && now >= nextHeartbeat) { nextHeartbeat = now + (int)(34D - distress * 17D); mc.getSoundManager().play(SimpleSoundInstance.forLocalAmbience(SoundEvents.WARDEN_HEARTBEAT, (.08F + (float)distress * .15F) * intensity, .75F + (float)distress * .25F)); }
        // Gasps start below 70 oxygenation and repeat every 60 ticks with no distress, or every 35
        // at full distress.
        if (s.oxygenation() < 70D && now >= nextBreath) { nextBreath = now + (int)(60D - distress * 25D); mc.getSoundManager().play(SimpleSoundInstance.forLocalAmbience(SoundEvents.PLAYER_HURT_DROWN, .14F * intensity, .65F)); }
        if (s.pressureShock() > 0 && !pressureSoundPlayed) { pressureSoundPlayed = true; mc.getSoundManager().play(SimpleSoundInstance.forLocalAmbience(SoundEvents.GLASS_BREAK, .35F * intensity, .45F)); }
        else if (s.pressureShock() == 0) pressureSoundPlayed = false;
    }

    @SubscribeEvent public static void postProcess(RenderGuiEvent.Pre e) { DivingPostProcess.render(e.getPartialTick()); }
    @SubscribeEvent public static void camera(ViewportEvent.ComputeCameraAngles e) {
        if (!DivingConfig.VISUAL_EFFECTS.get() || !DivingConfig.CAMERA_EFFECTS.get() || DivingConfig.REDUCED_MOTION.get()) return;
        Minecraft mc = Minecraft.getInstance(); var s = DivingPostProcess.visualSnapshot(); if (mc.player == null || s == null || mc.player.isSpectator()) return;
        double time = (mc.player.tickCount + e.getPartialTick()) / 20D;
        // Narcosis reaches full sway at 3 or more, since it is divided by 3 and capped at 1.
        double amount = DivingConfig.EFFECT_INTENSITY.get() * Math.max(DivingVision.severity(), Math.min(1D, s.narcosis() / 3D));
        double pressure = DivingVision.pressureSeverity() * DivingConfig.EFFECT_INTENSITY.get();
        e.setRoll(e.getRoll() + (float)(Math.sin(time * 1.15D) * amount * 2.2D));
        // The slow 1.15 and .8 waves give a drifting roll and nod, while the fast 17 wave adds a
        // pressure tremor to pitch only.
        e.setPitch(e.getPitch() + (float)(Math.sin(time * .8D) * amount * .65D + Math.sin(time * 17D) * pressure * .35D));
    }


    @SubscribeEvent public static void sound(PlaySoundEvent e) {
        // && binds before ||, so sounds pass unchanged while oxygenation is at least 70 and
        // pressure injury is below 10; looping and tickable sounds are also left as they are.
        var s = DivingPostProcess.visualSnapshot(); var sound = e.getSound(); if (s == null || !DivingConfig.VISUAL_EFFECTS.get() || !DivingConfig.SOUND_EFFECTS.get() || sound == null || s.oxygenation() >= 70D && s.pressureInjury() < 10D || sound.isLooping() || sound instanceof TickableSoundInstance) return;
        if (sound.getSource() == SoundSource.MASTER || sound.getSource() == SoundSource.MUSIC || sound.getSource() == SoundSource.RECORDS || sound.getSource() == SoundSource.PLAYERS) return;
        double distress = Math.max(DivingVision.severity(), DivingVision.pressureSeverity());
        // With distress 1 and intensity 1 the factor is .2, so volume falls to a fifth and pitch
        // to .88 of the original.
        e.setSound(new MuffledSound(sound, (float)(1D - .8D * distress * DivingConfig.EFFECT_INTENSITY.get())));
    }
    /**
     * Wraps a sound and forwards every call to it except volume and pitch; a factor of 1 leaves
     * both unchanged.
     */
    private record MuffledSound(SoundInstance original, float factor) implements SoundInstance {
        @Override public ResourceLocation getLocation() { return original.getLocation(); }
        @Override public WeighedSoundEvents resolve(SoundManager manager) { return original.resolve(manager); }
        @Override public Sound getSound() { return original.getSound(); }
        @Override public SoundSource getSource() { return original.getSource(); }
        @Override public boolean isLooping() { return original.isLooping(); }
        @Override public boolean isRelative() { return original.isRelative(); }
        @Override public int getDelay() { return original.getDelay(); }
        @Override public float getVolume() { return original.getVolume() * factor; }
        @Override public float getPitch() { return original.getPitch() * (.85F + .15F * factor); }
        @Override public double getX() { return original.getX(); }
        @Override public double getY() { return original.getY(); }
        @Override public double getZ() { return original.getZ(); }
        @Override public Attenuation getAttenuation() { return original.getAttenuation(); }
        @Override public boolean canPlaySound() { return original.canPlaySound(); }
        @Override public boolean canStartSilent() { return original.canStartSilent(); }
    }
    private ClientEffects() {}
}
