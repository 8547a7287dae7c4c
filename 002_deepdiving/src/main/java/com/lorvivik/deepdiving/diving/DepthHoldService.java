/*
 * Lets a diver carrying the computer lock to a depth and holds them there by replacing their
 * vertical velocity each server tick. request toggles the hold after a cooldown, an eligibility
 * check and a decompression-stop check, and it records the target, dimension, profile and position
 * on DiverState. update runs from the post-tick handler: it re-checks conditions, cancels the hold
 * on any interruption, and moves the held depth deeper when decompression requires it. The client
 * is sent state when the hold starts or ends, or when its target moves by more than 0.05 blocks.
 */
package com.lorvivik.deepdiving.diving;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.config.PressureProfile;
import com.lorvivik.deepdiving.equipment.BreathingEquipment;
import com.lorvivik.deepdiving.physiology.BuoyancyMotion;
import com.lorvivik.deepdiving.physiology.DecompressionStops;
import com.lorvivik.deepdiving.physiology.DepthHoldMotion;
import com.lorvivik.deepdiving.physiology.DiverState;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** Server-authoritative Decompression Computer depth lock. */
public final class DepthHoldService {
    private DepthHoldService() {}

    /**
     * update calls this every tick, so losing the computer or a usable supply, flying, riding,
     * gliding or blacking out ends an active hold.
     */
    public static boolean eligible(ServerPlayer player, DiverState state) {
        if (!DivingConfig.DEPTH_HOLD.get() || !player.isAlive() || !DiverService.active(player)
                || player.getAbilities().flying || player.isPassenger() || player.isFallFlying()
                || state.blackedOut || !DiverService.manages(player)
                || !BreathingEquipment.carries(player, DeepDiving.COMPUTER.get())) return false;
        var supply = BreathingEquipment.select(player);
        return supply != null && supply.available();
    }

    public static void request(ServerPlayer player, boolean enabled) {
        DiverState state = DiverService.state(player);
        if (!enabled) {
            // Disabling when no hold is active does nothing and sends nothing.
            if (!state.depthHold) return;
            clear(state);
            DiverService.send(player, state);
            return;
        }

        long now = player.serverLevel().getGameTime();
        // Enable requests within 8 ticks of the last attempt are ignored. The timestamp is
        // recorded before the eligibility check, so repeated presses in that window give at most
        // one refusal message.
        if (state.depthHold || now < state.lastHoldRequest + 8) return;
        state.lastHoldRequest = now;
        if (!eligible(player, state)) {
            player.displayClientMessage(Component.translatable("message.deepdiving.hold_unavailable"), true);
            return;
        }

        PressureProfile profile = DivingConfig.pressureProfile(player.level().dimension().location());
        double depth = DepthSampler.depth(player);
        double requiredDepth = DivingConfig.PHYSIOLOGY.get()
                ? DecompressionStops.depth(state.tissues, profile) : 0;
        // The 0.05 tolerance lets a diver sitting right at the stop engage. Example: with a
        // required depth of 6.0, a depth of 5.96 passes, while 5.9 is refused and the message
        // shows 6.
        if (depth + 0.05 < requiredDepth) {
            player.displayClientMessage(Component.translatable("message.deepdiving.hold_below_stop",
                    (int) requiredDepth), true);
            return;
        }

        state.depthHold = true;
        state.heldDepth = depth;
        state.holdTargetY = player.getY();
        state.holdDimension = player.level().dimension();
        state.holdProfile = profile;
        state.holdPreviousPosition = player.position();
        // Depth, pressure and the underwater flag are set here so the state sent below is
        // consistent without waiting for the next tick.
        state.depth = depth;
        state.pressure = profile.pressure(depth);
        state.underwater = true;
        player.displayClientMessage(Component.translatable("message.deepdiving.hold_enabled"), true);
        DiverService.send(player, state);
    }

    public static void update(ServerPlayer player, DiverState state) {
        if (!state.depthHold) return;

        PressureProfile profile = DivingConfig.pressureProfile(player.level().dimension().location());
        // Sneaking, a dimension or profile change, moving more than 8 blocks since the last tick
        // (64 is the squared distance) or vertical speed above 0.3 each cancel the hold.
        boolean interrupted = !eligible(player, state) || state.holdDimension != player.level().dimension()
                || !profile.equals(state.holdProfile) || player.isShiftKeyDown()
                || state.holdPreviousPosition == null
                || player.position().distanceToSqr(state.holdPreviousPosition) > 64
                || Math.abs(player.getDeltaMovement().y) > 0.3;
        // Cancelling sends no message here; the tick handler sees depthHold drop and syncs the
        // client.
        if (interrupted) {
            clear(state);
            return;
        }

        double currentDepth = DepthSampler.depth(player);
        double requiredDepth = DivingConfig.PHYSIOLOGY.get()
                ? DecompressionStops.depth(state.tissues, profile) : 0;
        // The held depth only grows toward a deeper required stop; it never shrinks here.
        state.heldDepth = Math.max(state.heldDepth, requiredDepth);
        // The target is recomputed from the live surface depth. Example: Y 40, current depth 10
        // and held depth 12 give a target of 38, two blocks lower.
        state.holdTargetY = player.getY() + currentDepth - state.heldDepth;
        state.holdPreviousPosition = player.position();

        Vec3 motion = player.getDeltaMovement();
        double bob = BuoyancyMotion.bobTarget(state.holdTargetY, player.level().getGameTime(),
                state.heldDepth - requiredDepth);
        // Only vertical velocity is replaced; horizontal motion is kept, so the diver can still
        // swim sideways while held.
        player.setDeltaMovement(motion.x,
                DepthHoldMotion.vertical(player.getY(), bob, DivingConfig.SAFE_ASCENT.get()), motion.z);
    }

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        DiverState state = DiverService.state(player);
        // The hold flag and target are captured before update so that changes made by update can
        // be detected.
        boolean wasHeld = state.depthHold;
        double previousTarget = state.holdTargetY;
        update(player, state);
        if (wasHeld && (!state.depthHold || Math.abs(previousTarget - state.holdTargetY) > 0.05))
            DiverService.send(player, state);
    }

    /**
     * Resets every hold field except lastHoldRequest, so the request cooldown survives a cancel.
     * Callers must sync the client themselves.
     */
    public static void clear(DiverState state) {
        state.depthHold = false;
        state.holdTargetY = 0;
        state.heldDepth = 0;
        state.holdDimension = null;
        state.holdProfile = null;
        state.holdPreviousPosition = null;
    }
}
