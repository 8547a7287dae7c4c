/*
 * Each client tick, works out the local player's fin swimming intent from movement input and two
 * key mappings, and sends it to the server only when the packed flags change. When the last server
 * snapshot reports fins floating with no depth hold and there is no input, it replaces the
 * player's vertical velocity so they drift toward a bobbing target. The swimming state and the
 * last sent flags reset on any player or level change, and whenever fins don't apply or blackout
 * is flagged.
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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class FinsClient {
    private static Player previousPlayer;
    private static ClientLevel previousLevel;
    /**
     * null means no pose has been decided yet. pose() returns this value for the local player
     * only.
     */
    private static Boolean swimming;
    /**
     * -1 never equals a packed intent, which ranges from 0 to 7, so the first intent after a reset
     * is always sent.
     */
    private static int sentFlags = -1;

    public static Boolean pose(Player player) {
        return player == Minecraft.m_91087_().f_91074_ ? swimming : TreadingAnimation.swimmingPose(player);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != previousPlayer || minecraft.f_91073_ != previousLevel) {
            previousPlayer = minecraft.f_91074_;
            previousLevel = minecraft.f_91073_;
            swimming = null;
            sentFlags = -1;
        }
        // A blackout warning in the latest snapshot suspends fin control just like being
        // ineligible.
        if (minecraft.f_91074_ == null || !FinsService.eligible(minecraft.f_91074_)
                || DiverService.active(minecraft.f_91074_) && ClientRegistration.snapshot != null
                        && (ClientRegistration.snapshot.warnings() & DiverService.BLACKOUT) != 0) {
            swimming = null;
            sentFlags = -1;
            return;
        }

        // Movement and both keys count only while no screen is open (f_91080_ is null), so typing
        // in a menu sends no intent.
        boolean movement = minecraft.f_91080_ == null && (Math.abs(minecraft.f_91074_.f_108618_.f_108567_) > 0.01D
                || Math.abs(minecraft.f_91074_.f_108618_.f_108566_) > 0.01D);
        boolean rising = minecraft.f_91080_ == null && minecraft.f_91066_.f_92089_.m_90857_();
        boolean sinking = minecraft.f_91080_ == null && minecraft.f_91066_.f_92090_.m_90857_();
        // The f_92089_ key forces swimming false. Sprinting with movement, or the first tick that
        // m_6069_ holds while undecided, sets it true. Otherwise the previous value is kept.
        if (rising) {
            swimming = false;
        } else if (movement && minecraft.f_91074_.m_20142_() || swimming == null && minecraft.f_91074_.m_6069_()) {
            swimming = true;
        }
        if (swimming == null) return;
        // Bit 1 is swimming, bit 2 is vertical input and bit 4 is movement. For example, swimming
        // while sinking with no movement packs to 1 | 2 = 3.
        int intent = (swimming ? 1 : 0) | (rising || sinking ? 2 : 0)
                | (movement ? 4 : 0);
        if (intent != sentFlags) {
            sentFlags = intent;
            DivingPackets.sendToServer(new DivingPackets.FinControl(
                    swimming, rising || sinking, movement));
        }

        DivingPackets.Snapshot data = ClientRegistration.snapshot;
        // Floating is applied only while idle, so any input hands vertical motion back to normal
        // control.
        if (data == null || !data.finsFloating() || data.depthHold() || movement || rising || sinking) return;
        Vec3 velocity = minecraft.f_91074_.m_20184_();
        velocity = BuoyancyClient.horizontal(velocity, 1);
        minecraft.f_91074_.m_20334_(velocity.f_82479_, DepthHoldMotion.vertical(
                minecraft.f_91074_.m_20186_(), BuoyancyMotion.bobTarget(data.finTargetY(),
                        minecraft.f_91073_.m_46467_(), data.finDepth() - data.ceiling()),
                data.safeAscent()), velocity.f_82481_);
    }

    private FinsClient() {}
}
