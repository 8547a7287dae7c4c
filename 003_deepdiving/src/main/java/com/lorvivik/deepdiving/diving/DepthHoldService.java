/*
 * Lets a diver who carries the COMPUTER item and has an available breathing supply lock onto their
 * current depth, then sets vertical velocity each server tick to hold it. request toggles the
 * hold, with an eight-tick cooldown, and refuses to start above the current decompression stop.
 * update drops the hold when any eligibility or stability check fails; otherwise it keeps the held
 * depth at or below the stop. All hold state lives in DiverState, and tick sends it only when the
 * hold ends or its target moves by more than 0.05.
 */
package com.lorvivik.deepdiving.diving;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.equipment.BreathingEquipment;
import com.lorvivik.deepdiving.physiology.BuoyancyMotion;
import com.lorvivik.deepdiving.physiology.DecompressionStops;
import com.lorvivik.deepdiving.physiology.DepthHoldMotion;
import com.lorvivik.deepdiving.physiology.DiverState;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class DepthHoldService {
    private DepthHoldService() {}

    /**
     * Every flag check must pass before the supply lookup runs, and the lookup must then return a
     * supply that is available.
     */
    public static boolean eligible(ServerPlayer player, DiverState state) {
        if (!DivingConfig.DEPTH_HOLD.get() || !player.m_6084_() || !DiverService.active(player)
                || player.m_150110_().f_35935_ || player.m_20159_() || player.m_21255_()
                || state.blackedOut || !DiverService.manages(player)
                || !BreathingEquipment.carries(player, DeepDiving.COMPUTER.get())) return false;
        var supply = BreathingEquipment.select(player);
        return supply != null && supply.available();
    }

    public static void request(ServerPlayer player, boolean enabled) {
        var state = DiverService.state(player);
        if (!enabled) {
            // Turning off a hold that is not active does nothing and sends no update.
            if (!state.depthHold) return;
            clear(state);
            DiverService.send(player, state);
            return;
        }
        var now = player.m_284548_().m_46467_();
        // Requests made while already holding are ignored, as are requests within 8 ticks of the
        // last one. The timestamp is stored even when the request then fails, so repeated failures
        // also wait out the cooldown.
        if (state.depthHold || now < state.lastHoldRequest + 8) return;
        state.lastHoldRequest = now;
        if (!eligible(player, state)) {
            player.m_5661_(Component.m_237115_("message.deepdiving.hold_unavailable"), true);
            return;
        }
        var profile = DivingConfig.pressureProfile(player.m_9236_().m_46472_().m_135782_());
        var depth = DepthSampler.depth(player); var stop = DivingConfig.PHYSIOLOGY.get()
                ? DecompressionStops.depth(state.tissues, profile) : 0D;
        // The 0.05 margin allows starting just above a stop. Against a stop at 6, depth 5.96
        // passes and depth 5.9 is refused.
        if (depth + 0.05D < stop) {
            player.m_5661_(Component.m_237110_("message.deepdiving.hold_below_stop",
                    (int) stop), true);
            return;
        }
        // Depth, pressure and the underwater flag are written here, so the state sent below is
        // already consistent before the next update runs.
        state.depthHold = true; state.heldDepth = depth; state.holdTargetY = player.m_20186_();
        state.holdDimension = player.m_9236_().m_46472_(); state.holdProfile = profile;
        state.holdPreviousPosition = player.m_20182_(); state.depth = depth;
        state.pressure = profile.pressure(depth); state.underwater = true;
        player.m_5661_(Component.m_237115_("message.deepdiving.hold_enabled"), true);
        DiverService.send(player, state);
    }

    public static void update(ServerPlayer player, DiverState state) {
        if (!state.depthHold) return;
        var profile = DivingConfig.pressureProfile(player.m_9236_().m_46472_().m_135782_());
        // The hold is cleared on a change of dimension or pressure profile, on m_6144_, or when
        // the player is more than 8 blocks from the last position (squared distance 64). It is
        // also cleared when vertical speed exceeds 0.3.
        if (!eligible(player, state) || state.holdDimension != player.m_9236_().m_46472_()
                || !profile.equals(state.holdProfile) || player.m_6144_()
                || state.holdPreviousPosition == null
                || player.m_20182_().m_82557_(state.holdPreviousPosition) > 64
                || Math.abs(player.m_20184_().f_82480_) > 0.3D) { clear(state); return; }
        var currentDepth = DepthSampler.depth(player); var stop = DivingConfig.PHYSIOLOGY.get()
                ? DecompressionStops.depth(state.tissues, profile) : 0D;
        // The held depth can only grow: a deepening stop pushes it down, and it never rises again.
        state.heldDepth = Math.max(state.heldDepth, stop);
        // Converts the held depth into a Y target. At Y 50 and depth 10, a held depth of 12 gives
        // a target Y of 48.
        state.holdTargetY = player.m_20186_() + currentDepth - state.heldDepth;
        state.holdPreviousPosition = player.m_20182_();
        var motion = player.m_20184_();
        // bobTarget receives the game time and the margin between the held depth and the stop.
        // Only the vertical velocity is replaced; both horizontal parts are kept.
        var target = BuoyancyMotion.bobTarget(state.holdTargetY, player.m_9236_().m_46467_(), state.heldDepth - stop);
        player.m_20334_(motion.f_82479_, DepthHoldMotion.vertical(player.m_20186_(), target,
                DivingConfig.SAFE_ASCENT.get()), motion.f_82481_);
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player instanceof ServerPlayer player) {
            var state = DiverService.state(player);
            // These values are captured before update, so the check below can see whether the hold
            // ended or its target moved.
            var active = state.depthHold; var target = state.holdTargetY;
            update(player, state);
            if (active && (!state.depthHold || Math.abs(target - state.holdTargetY) > 0.05D))
                DiverService.send(player, state);
        }
    }

    /**
     * Resets every hold field except lastHoldRequest, so the request cooldown survives a clear.
     * Callers that need the client updated must send the state themselves.
     */
    public static void clear(DiverState state) {
        state.depthHold = false; state.holdTargetY = 0; state.heldDepth = 0;
        state.holdDimension = null; state.holdProfile = null; state.holdPreviousPosition = null;
    }
}
