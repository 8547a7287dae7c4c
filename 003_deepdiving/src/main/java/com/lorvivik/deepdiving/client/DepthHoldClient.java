/*
 * Runs the client half of depth hold: a key press sends a start or release request to the server,
 * and while the last server snapshot in ClientRegistration.snapshot reports an active hold, each
 * end-of-tick pass replaces the vertical motion with a value steered toward a bobbing target.
 * releasePending covers the time between sending a release and receiving a snapshot that confirms
 * it, and hides the hold locally at once. tick drops this state whenever the client level object
 * changes, and logout clears it on disconnect.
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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class DepthHoldClient {
    private static final KeyMapping HOLD = new KeyMapping(
            "key.deepdiving.depth_hold",
            InputConstants.Type.KEYSYM,
            86, // V
            "key.categories.deepdiving");

    /**
     * Set when a release is sent; cleared by a snapshot without depth hold, a level change or
     * logout.
     */
    private static boolean releasePending;
    private static ClientLevel previousLevel;

    public static void register(RegisterKeyMappingsEvent event) {
        event.register(HOLD);
    }

    public static boolean isHolding() {
        return ClientRegistration.snapshot != null && ClientRegistration.snapshot.depthHold()
                && !releasePending;
    }

    static String help() {
        return "Press " + HOLD.m_90863_().getString()
                + " to hold your current depth with diving gear and a computer. Press again, "
                + "swim up or sneak to release. Horizontal swimming remains available.";
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != previousLevel) {
            previousLevel = mc.f_91073_;
            releasePending = false;
            ClientRegistration.snapshot = null;
        }

        boolean pressed = false;
        while (HOLD.m_90859_()) pressed = true;
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        // A snapshot without depth hold confirms that a pending release went through.
        DivingPackets.Snapshot state = ClientRegistration.snapshot;
        if (state != null && !state.depthHold()) releasePending = false;

        if (pressed && mc.f_91080_ == null) {
            // Starts when there is no snapshot, no hold, or an unconfirmed release; otherwise
            // releases. Pressing again while a release is pending therefore sends a new start
            // request.
            boolean start = state == null || !state.depthHold() || releasePending;
            DivingPackets.sendToServer(new DivingPackets.DepthHoldRequest(start));
            releasePending = !start;
        }

        if (state == null || !state.depthHold() || releasePending) return;
        boolean manualVertical = mc.f_91080_ == null
                && (mc.f_91066_.f_92089_.m_90857_() || mc.f_91066_.f_92090_.m_90857_());
        // Any one of these ends the hold, including vertical motion (f_82480_) above 0.3 in size.
        // The release is marked pending before sending, so steering stops on this very tick.
        if (manualVertical || !mc.f_91074_.m_6084_() || !DiverService.active(mc.f_91074_)
                || mc.f_91074_.m_150110_().f_35935_ || mc.f_91074_.m_20159_()
                || mc.f_91074_.m_21255_() || !mc.f_91074_.m_204029_(FluidTags.f_13131_)
                || Math.abs(mc.f_91074_.m_20184_().f_82480_) > .3) {
            releasePending = true;
            DivingPackets.sendToServer(new DivingPackets.DepthHoldRequest(false));
            return;
        }

        // Keep horizontal motion and steer vertically toward the bobbing hold target.
        Vec3 motion = mc.f_91074_.m_20184_();
        motion = BuoyancyClient.horizontal(motion, 0);
        // The target is holdTargetY moved by BuoyancyMotion.bobTarget, using level time and the
        // depth above the ceiling (heldDepth minus ceiling). DepthHoldMotion.vertical turns that
        // target, the current height from m_20186_ and safeAscent into the new vertical motion.
        mc.f_91074_.m_20334_(motion.f_82479_, DepthHoldMotion.vertical(
                mc.f_91074_.m_20186_(), BuoyancyMotion.bobTarget(
                        state.holdTargetY(), mc.f_91073_.m_46467_(),
                        state.heldDepth() - state.ceiling()), state.safeAscent()), motion.f_82481_);
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        previousLevel = null;
        releasePending = false;
        ClientRegistration.snapshot = null;
    }

    private DepthHoldClient() {}
}
