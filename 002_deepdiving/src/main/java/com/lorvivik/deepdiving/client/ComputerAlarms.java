/*
 * Called once per client tick from ClientEffects, it feeds the snapshot's warning bits and a
 * private clock into DiveAlarmState and plays a pling for each signal returned. Death, leaving, a
 * new player or a new level starts a fresh alarm state and marks the snapshot present at that
 * moment as ignored. As a result, only a snapshot sent afterwards can trigger alarms.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.diving.DiverService;
import com.lorvivik.deepdiving.equipment.BreathingEquipment;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

/** Plays dive computer alarm sounds from the warning bits of the latest snapshot. */
public final class ComputerAlarms {
    private static DiveAlarmState alarms = new DiveAlarmState();
    private static Object player, level, ignoredSnapshot;
    private static long clock;

    public static void reset() { alarms = new DiveAlarmState(); ignoredSnapshot = level = player = null; clock = 0; }
    static void tick() {
        Minecraft mc = Minecraft.getInstance(); var s = ClientRegistration.snapshot;
        if (mc.player == null || !mc.player.isAlive()) { if (player != null) { reset(); ignoredSnapshot = s; } return; }
        if (player != mc.player || level != mc.level) { if (player != null) ignoredSnapshot = s; alarms = new DiveAlarmState(); player = mc.player; level = mc.level; }
        if (mc.isPaused() || s == null || s == ignoredSnapshot) return;
        boolean audible = DivingConfig.COMPUTER_ALARMS.get() && DivingConfig.ALARM_VOLUME.get() > 0 && DiverService.active(mc.player) && BreathingEquipment.carries(mc.player, DeepDiving.COMPUTER.get());
        // The clock advances only on unpaused ticks with a fresh snapshot; the cooldown setting is
        // multiplied by 20, so 3 becomes 60 clock ticks.
        var signal = alarms.update(s.warnings(), ++clock, DivingConfig.ALARM_COOLDOWN.get() * 20, audible);
        // Urgent signals are pitched at 1.15, all others at .8.
        if (signal != DiveAlarmState.Signal.NONE) mc.getSoundManager().play(SimpleSoundInstance.forLocalAmbience(SoundEvents.NOTE_BLOCK_PLING.value(), DivingConfig.ALARM_VOLUME.get().floatValue(), signal == DiveAlarmState.Signal.URGENT ? 1.15F : .8F));
    }
    private ComputerAlarms() {}
}
