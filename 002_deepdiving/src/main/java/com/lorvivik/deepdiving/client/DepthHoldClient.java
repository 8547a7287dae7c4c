/*
 * Runs the client side of a toggled depth hold. Each client tick it reads the key and sends hold
 * requests to the server. While the latest diving snapshot from the server says a hold is active,
 * it replaces the player's vertical motion so the player tracks a bobbing target height. The
 * static snapshot in ClientRegistration and releasePending are shared state. Changing level or
 * logging out clears both, so a hold cannot carry over.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.diving.DiverService;
import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.physiology.BuoyancyMotion;
import com.lorvivik.deepdiving.physiology.DepthHoldMotion;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Client controller for toggle depth holding. */
@EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class DepthHoldClient {
    private static final KeyMapping HOLD = new KeyMapping("key.deepdiving.depth_hold", InputConstants.Type.KEYSYM,
            InputConstants.KEY_V, "key.categories.deepdiving");
    /**
     * True from the moment a release is sent until a snapshot arrives with depthHold false. While
     * it is set, isHolding reports false and no motion is applied.
     */
    private static boolean releasePending;
    private static ClientLevel previousLevel;

    public static void register(RegisterKeyMappingsEvent event) { event.register(HOLD); }

    public static boolean isHolding() { return ClientRegistration.snapshot != null && ClientRegistration.snapshot.depthHold() && !releasePending; }

    static String help() {
        return "Press " + HOLD.getTranslatedKeyMessage().getString() + " to hold your current depth with diving gear and a computer. "
                        + "Press again, swim up or sneak to release. Horizontal swimming remains available.";
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // A reference comparison catches any swap of the client level, and the old level's
        // snapshot is dropped with it.
        if (minecraft.level != previousLevel) {
            previousLevel = minecraft.level;
            releasePending = false;
            ClientRegistration.snapshot = null;
        }
        boolean requested = false;
        while (HOLD.consumeClick()) requested = true;
        if (minecraft.player == null || minecraft.level == null) return;
        DivingPackets.Snapshot snapshot = ClientRegistration.snapshot;
        // The server has confirmed the release, so the pending flag can clear.
        if (snapshot != null && !snapshot.depthHold()) releasePending = false;
        // Presses made while a screen is open are still drained above but ignored.
        if (requested && minecraft.screen == null) {
            // Asks for a hold when there is none or a release is still pending, so pressing again
            // during a pending release asks for the hold back. Example: depthHold true with
            // releasePending false gives desired false, and releasePending becomes true.
            boolean desired = snapshot == null || !snapshot.depthHold() || releasePending;
            PacketDistributor.sendToServer(new DivingPackets.DepthHoldRequest(desired));
            releasePending = !desired;
        }
        if (snapshot == null || !snapshot.depthHold() || releasePending) return;
        // Jump and sneak count only when no screen is open, so keys pressed inside a menu do not
        // end the hold.
        boolean manualVertical = minecraft.screen == null && (minecraft.options.keyJump.isDown() || minecraft.options.keyShift.isDown());
        // Any one of these ends the hold on the client at once and tells the server. A vertical
        // speed above 0.3 per tick also ends it.
        if (manualVertical || !minecraft.player.isAlive() || !DiverService.active(minecraft.player)
                || minecraft.player.getAbilities().flying || minecraft.player.isPassenger()
                || minecraft.player.isFallFlying() || !minecraft.player.isEyeInFluid(FluidTags.WATER)
                || Math.abs(minecraft.player.getDeltaMovement().y) > 0.3) {
            releasePending = true;
            PacketDistributor.sendToServer(new DivingPackets.DepthHoldRequest(false));
            return;
        }
        Vec3 motion = minecraft.player.getDeltaMovement();
        // Only the x and z of the result are used; y is replaced on the next line.
        motion = BuoyancyClient.horizontal(motion, 0);
        // The new vertical speed comes from the current Y, a target that moves with game time
        // around holdTargetY (given heldDepth minus ceiling), and the snapshot's safe ascent
        // value.
        minecraft.player.setDeltaMovement(motion.x, DepthHoldMotion.vertical(minecraft.player.getY(),
                BuoyancyMotion.bobTarget(snapshot.holdTargetY(), minecraft.level.getGameTime(), snapshot.heldDepth() - snapshot.ceiling()), snapshot.safeAscent()), motion.z);
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clearing previousLevel makes the next world joined count as a level change on the first
        // tick.
        previousLevel = null;
        releasePending = false;
        ClientRegistration.snapshot = null;
    }

    private DepthHoldClient() {}
}
