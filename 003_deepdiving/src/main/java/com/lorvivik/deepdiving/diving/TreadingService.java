/*
 * Computes each server player's treading pose: whether they float, through an active depth hold or
 * fin floating while not blacked out, and any fin swimming override. Each tick's pose is sent to
 * the player and trackers only when it differs from the last one stored in previous. A player who
 * starts tracking a diver receives that diver's pose directly.
 */
package com.lorvivik.deepdiving.diving;

import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.physiology.DiverState;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Broadcasts each player's treading and fin swimming pose to observers. */
public final class TreadingService {
    /**
     * Weak keys let entries drop once a player object is no longer referenced elsewhere.
     */
    private static final Map<ServerPlayer, DivingPackets.TreadingPose> previous = new WeakHashMap<>();

    public static DivingPackets.TreadingPose pose(ServerPlayer player) {
        DiverState state = DiverService.state(player);
        boolean active = DiverService.active(player);
        boolean floating = player.m_6084_() && player.m_20069_()
                && (!active || !state.blackedOut)
                && ((active && state.depthHold) || state.finsFloating);
        Boolean pose = FinsService.swimmingOverride(player);
        // pose != null records whether fins decide the pose, and Boolean.TRUE.equals turns null
        // into false.
        return new DivingPackets.TreadingPose(player.m_19879_(), floating, pose != null,
                Boolean.TRUE.equals(pose));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player instanceof ServerPlayer player) {
            DivingPackets.TreadingPose pose = pose(player);
            // put stores the new pose and returns the old one in one step. On a player's first
            // tick the old value is null, so the pose is always sent.
            if (pose.equals(previous.put(player, pose))) return;
            DivingPackets.sendToPlayersTrackingEntityAndSelf(player, pose);
        }
    }

    @SubscribeEvent public static void tracking(PlayerEvent.StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer observer
                && event.getTarget() instanceof ServerPlayer diver) {
            // Change-only broadcasting would not resend an unchanged pose, so a new observer gets
            // the current one here.
            DivingPackets.sendToPlayer(observer, pose(diver));
        }
    }

    private TreadingService() {}
}
