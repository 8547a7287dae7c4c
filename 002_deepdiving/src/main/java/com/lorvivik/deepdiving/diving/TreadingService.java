/*
 * Builds a pose packet for each server player every tick. It sends the packet to that player and
 * to everyone tracking them only when the packet differs from the last one stored, and it also
 * sends one directly to each observer that starts tracking a player. Pose is active in water while
 * depth-holding in a regulated dive or floating on fins, unless blacked out during a dive. It also
 * carries whether fins impose a swim pose and that pose's value.
 */
package com.lorvivik.deepdiving.diving;

import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.physiology.DiverState;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class TreadingService {
    /**
     * Weak keys let an entry disappear once its player object is no longer referenced elsewhere.
     */
    private static final Map<ServerPlayer, DivingPackets.TreadingPose> previous = new WeakHashMap<>();

    private TreadingService() {}

    public static DivingPackets.TreadingPose pose(ServerPlayer player) {
        DiverState state = DiverService.state(player);
        boolean diving = DiverService.active(player);
        boolean active = player.isAlive() && player.isInWater() && (!diving || !state.blackedOut)
                && ((diving && state.depthHold) || state.finsFloating);
        Boolean finPose = FinsService.swimmingOverride(player);
        // A null fin override becomes false/false, TRUE becomes true/true, and FALSE becomes
        // true/false.
        return new DivingPackets.TreadingPose(player.getId(), active, finPose != null, Boolean.TRUE.equals(finPose));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        DivingPackets.TreadingPose pose = pose(player);
        // put returns the pose stored before, which is null on a player's first tick, so the first
        // pose is always sent. This relies on TreadingPose equality.
        if (pose.equals(previous.put(player, pose))) return;
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, pose);
    }

    @SubscribeEvent
    public static void tracking(PlayerEvent.StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer observer && event.getTarget() instanceof ServerPlayer diver) {
            PacketDistributor.sendToPlayer(observer, pose(diver));
        }
    }
}
