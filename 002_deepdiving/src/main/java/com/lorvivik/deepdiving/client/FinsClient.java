/*
 * Decides each client tick whether the local player on fins is swimming or upright, and tells the
 * server whenever that pose or the movement flags change. A change of player or level resets the
 * tracked pose and forces the next flags to be sent. Ineligibility, or a blackout warning in the
 * latest snapshot while the diver is active, clears both. When idle on fins it applies a local
 * vertical float. pose lets renderers read the tracked value for the local player and
 * TreadingAnimation's for others.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.diving.DiverService;
import com.lorvivik.deepdiving.diving.FinsService;
import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.physiology.BuoyancyMotion;
import com.lorvivik.deepdiving.physiology.DepthHoldMotion;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class FinsClient {
    private static Player previousPlayer;
    private static ClientLevel previousLevel;
    /**
     * Null until a pose is decided; jump forces upright, sprinting movement or vanilla swimming
     * sets swimming, and otherwise the last value is kept.
     */
    private static Boolean swimming;
    /**
     * -1 never equals a computed flag value (0 to 7), so resetting it forces a packet on the next
     * tick with a decided pose.
     */
    private static int sentFlags = -1;

    /** The local player's tracked fin pose; other players use the treading animation's. */
    public static Boolean pose(Player player) {
        return player == Minecraft.getInstance().player ? swimming : TreadingAnimation.swimmingPose(player);
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != previousPlayer || mc.level != previousLevel) {
            previousPlayer = mc.player;
            previousLevel = mc.level;
            swimming = null;
            sentFlags = -1;
        }
        if (mc.player == null || !FinsService.eligible(mc.player)
                || DiverService.active(mc.player) && ClientRegistration.snapshot != null
                        && (ClientRegistration.snapshot.warnings() & DiverService.BLACKOUT) != 0) {
            swimming = null;
            sentFlags = -1;
            return;
        }
        boolean moving = mc.screen == null
                && (Math.abs(mc.player.input.forwardImpulse) > 0.01
                || Math.abs(mc.player.input.leftImpulse) > 0.01);
        boolean rising = mc.screen == null && mc.options.keyJump.isDown();
        boolean descending = mc.screen == null && mc.options.keyShift.isDown();
        // Jump takes precedence; isSwimming only seeds the pose when nothing has been decided yet.
        if (rising) swimming = Boolean.FALSE;
        else if (moving && mc.player.isSprinting() || swimming == null && mc.player.isSwimming()) swimming = Boolean.TRUE;
        if (swimming == null) return;
        // Bits pack swimming (1), vertical input (2) and movement (4); e.g. swimming while moving
        // and holding sneak gives 1|2|4 = 7.
        int flags = (swimming ? 1 : 0) | (rising || descending ? 2 : 0) | (moving ? 4 : 0);
        if (flags != sentFlags) {
            sentFlags = flags;
            PacketDistributor.sendToServer(new DivingPackets.FinControl(swimming, rising || descending, moving));
        }

        // Local-only floating motion while idle on fins.
        DivingPackets.Snapshot state = ClientRegistration.snapshot;
        // Applies only with no input and no depth hold: horizontal motion goes through
        // BuoyancyClient, and vertical motion steers toward a bobbing target around the snapshot's
        // fin Y, given the gap between fin depth and ceiling and the safe ascent value.
        if (state != null && state.finsFloating() && !state.depthHold() && !moving && !rising && !descending) {
            Vec3 motion = mc.player.getDeltaMovement();
            motion = BuoyancyClient.horizontal(motion, 1);
            double y = DepthHoldMotion.vertical(mc.player.getY(),
                    BuoyancyMotion.bobTarget(state.finTargetY(), mc.level.getGameTime(),
                            state.finDepth() - state.ceiling()), state.safeAscent());
            mc.player.setDeltaMovement(motion.x, y, motion.z);
        }
    }

    private FinsClient() {}
}
