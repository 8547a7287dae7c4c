/*
 * Plays the dive computer's alarm sounds each client tick, from the warnings in the latest
 * snapshot passed through DiveAlarmState. It remembers which player and level the alarm state
 * belongs to and starts a fresh state when either changes. It also remembers one snapshot to
 * ignore, so dive state left over from a death or the previous player or level does not sound as a
 * new alarm. The local clock advances only on ticks that reach the update.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.diving.DiverService;
import com.lorvivik.deepdiving.equipment.BreathingEquipment;
import com.lorvivik.deepdiving.network.DivingPackets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

public final class ComputerAlarms {
    private static DiveAlarmState alarms = new DiveAlarmState();
    private static Object player;
    private static Object level;
    private static Object ignoredSnapshot;
    private static long clock;

    public static void reset() {
        alarms = new DiveAlarmState();
        ignoredSnapshot = level = player = null;
        clock = 0;
    }

    static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        DivingPackets.Snapshot snap = ClientRegistration.snapshot;
        if (mc.f_91074_ == null || !mc.f_91074_.m_6084_()) {
            // Death or absence resets state once, then marks the current snapshot as stale.
            if (player != null) {
                reset();
                ignoredSnapshot = snap;
            }
            return;
        }
        if (player != mc.f_91074_ || level != mc.f_91073_) {
            // A snapshot left over from the previous player or level is not a new transition.
            if (player != null) {
                ignoredSnapshot = snap;
            }
            alarms = new DiveAlarmState();
            player = mc.f_91074_;
            level = mc.f_91073_;
        }
        if (mc.m_91104_() || snap == null || snap == ignoredSnapshot) {
            return;
        }
        boolean audible = DivingConfig.COMPUTER_ALARMS.get() && DivingConfig.ALARM_VOLUME.get() > 0
                && DiverService.active(mc.f_91074_)
                && BreathingEquipment.carries(mc.f_91074_, DeepDiving.COMPUTER.get());
        // The update runs even when alarms are inaudible, so state keeps tracking warnings.
        // Cooldown is configured in seconds and multiplied by 20 to get ticks.
        DiveAlarmState.Signal signal = alarms.update(snap.warnings(), ++clock, DivingConfig.ALARM_COOLDOWN.get() * 20, audible);
        if (signal != DiveAlarmState.Signal.NONE) {
            // Urgent signals play at pitch 1.15, and other signals at 0.8.
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119766_(SoundEvents.f_12216_.m_203334_(),
                    DivingConfig.ALARM_VOLUME.get().floatValue(),
                    signal == DiveAlarmState.Signal.URGENT ? 1.15F : 0.8F));
        }
    }

    private ComputerAlarms() {
    }
}
