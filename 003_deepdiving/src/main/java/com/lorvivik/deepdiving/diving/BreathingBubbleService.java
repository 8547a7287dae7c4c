/*
 * Runs a server-side breathing rhythm for each diver whose breathing supply is available, and
 * tells that player and everyone tracking them when a new breath phase starts. tick keeps one
 * Presentation per player in a weak map. It rebuilds that entry whenever the supply profile or the
 * dimension changes or a tick is skipped, and it sends a single disabled pulse when the supply is
 * lost. tracking replays the current phase to a newly watching player, so that player joins the
 * cycle mid-breath.
 */
package com.lorvivik.deepdiving.diving;

import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.equipment.BreathingEquipment;
import com.lorvivik.deepdiving.network.BreathingPulse;
import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.presentation.BreathingCycle;
import com.lorvivik.deepdiving.util.Bounds;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class BreathingBubbleService {
    /**
     * Holds the cycle state for one player. lastTick and dimension detect gaps, so a stale cycle
     * is never resumed.
     */
    private static final class Presentation {
        final BreathingCycle cycle = new BreathingCycle();
        int profile;
        long lastTick;
        ResourceKey<Level> dimension;
    }

    /**
     * With weak keys, a player object that nothing else references can drop out without any
     * explicit removal.
     */
    private static final Map<ServerPlayer, Presentation> breathing = new WeakHashMap<>();

    /**
     * Returns null as soon as any check fails, and callers treat null as "not breathing now". When
     * the bypass setting is on, either of the two listed effects also suppresses breathing.
     */
    private static BreathingEquipment.Supply activeSupply(ServerPlayer player) {
        if (!DiverService.active(player) || !player.m_6084_()
                || !player.m_204029_(FluidTags.f_13131_)) return null;
        if (DivingConfig.WATER_BREATHING_BYPASS.get()
                && (player.m_21023_(MobEffects.f_19608_)
                || player.m_21023_(MobEffects.f_19592_))) return null;
        var supply = BreathingEquipment.select(player);
        return supply == null || !supply.available() ? null : supply;
    }

    /**
     * Unlike tick, this method also requires the BREATHING_BUBBLES setting to be on.
     */
    public static boolean canExhale(ServerPlayer player) {
        return DivingConfig.BREATHING_BUBBLES.get() && activeSupply(player) != null;
    }

    private static void restart(ServerPlayer player, Presentation presentation) {
        // The m_82553_ value of m_20184_ is divided by 0.18 and clamped to 0..1. For example, 0.09
        // gives 0.5, and 0.18 or more gives 1. The m_20142_ check then forces full effort
        // regardless of that value.
        var effort = Bounds.clamp(player.m_20184_().m_82553_() / 0.18D, 0D, 1D);
        if (player.m_20142_()) effort = 1D;
        presentation.cycle.restart(effort, DiverService.state(player).oxygenation);
    }

    private static BreathingPulse pulse(ServerPlayer player, Presentation presentation) {
        // The last field carries BREATHING_BUBBLES. Phase timing is therefore still sent while
        // that setting is off, with the flag set to false.
        return new BreathingPulse(player.m_19879_(), player.m_20148_(), presentation.profile,
                presentation.cycle.phase(), presentation.cycle.remainingTicks(),
                DivingConfig.BREATHING_BUBBLES.get());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Acts once per tick, in the END phase, and only for server players.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        var supply = activeSupply(player);
        if (supply == null) {
            // The reset pulse goes out only when an entry was actually removed, so a player
            // without a supply is not sent one every tick.
            if (breathing.remove(player) != null) DivingPackets.sendToPlayersTrackingEntityAndSelf(player,
                    new BreathingPulse(player.m_19879_(), player.m_20148_(), 0, 0, 0, false));
            return;
        }
        // A supply whose create() is true uses profile 2, and any other supply uses 1. A change of
        // profile restarts the cycle below.
        var profile = supply.create() ? 2 : 1;
        var presentation = breathing.get(player);
        if (presentation == null || presentation.profile != profile
                || presentation.dimension != player.m_9236_().m_46472_()
                || presentation.lastTick != player.m_9236_().m_46467_() - 1) {
            presentation = new Presentation();
            presentation.profile = profile;
            presentation.dimension = player.m_9236_().m_46472_();
            restart(player, presentation);
            breathing.put(player, presentation);
        }
        presentation.lastTick = player.m_9236_().m_46467_();
        // startsPhase is checked before advance, so the pulse reports the phase that is about to
        // play. When advance reports true, restart picks a new effort from the current movement.
        if (presentation.cycle.startsPhase()) DivingPackets.sendToPlayersTrackingEntityAndSelf(player, pulse(player, presentation));
        if (presentation.cycle.advance()) restart(player, presentation);
    }

    @SubscribeEvent
    public static void tracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer observer)) return;
        if (!(event.getTarget() instanceof ServerPlayer diver)) return;
        var presentation = breathing.get(diver);
        // Re-checking the supply stops a leftover entry from replaying after the diver lost the
        // supply but before their next tick removed it.
        if (presentation != null && activeSupply(diver) != null) {
            DivingPackets.sendToPlayer(observer, pulse(diver, presentation));
        }
    }

    private BreathingBubbleService() {}
}
