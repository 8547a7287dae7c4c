/*
 * Drives per-player breathing-bubble animation on the server and broadcasts phase pulses to the
 * diver and everyone tracking them. On each post-tick it checks for a usable supply underwater and
 * keeps one Presentation per player in a weak map. The cycle restarts when the supply kind, the
 * dimension or tick continuity changes. Pulses go out only when a phase begins, with a stop pulse
 * when breathing ends and a catch-up pulse when a new observer starts tracking.
 */
package com.lorvivik.deepdiving.diving;

import com.lorvivik.deepdiving.compat.DeepSeasCompatibility;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.equipment.BreathingEquipment;
import com.lorvivik.deepdiving.network.BreathingPulse;
import com.lorvivik.deepdiving.presentation.BreathingCycle;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Tracks breathing presentation without changing tank consumption. */
public final class BreathingBubbleService {
    /**
     * Weak keys let entries for discarded player objects be collected.
     */
    private static final Map<ServerPlayer, Presentation> breathing = new WeakHashMap<>();

    private static final class Presentation {
        final BreathingCycle cycle = new BreathingCycle();
        /**
         * 1 for an ordinary supply and 2 when supply.create() is true. A change forces a fresh
         * cycle.
         */
        int profile;
        /**
         * Game time of the last processed tick, used to detect gaps.
         */
        long lastTick;
        ResourceKey<Level> dimension;
    }

    private BreathingBubbleService() {
    }

    private static BreathingEquipment.Supply activeSupply(ServerPlayer player) {
        // Returns null whenever bubbles should not show: the diver is inactive or dead, the eye is
        // out of water, or the player is in a sealed dry compartment.
        if (!DiverService.active(player) || !player.isAlive() || !player.isEyeInFluid(FluidTags.WATER)
                || DeepSeasCompatibility.inDryCompartment(player)) return null;
        // When the bypass is on, water breathing or conduit power also suppresses bubbles.
        if (DivingConfig.WATER_BREATHING_BYPASS.get()
                && (player.hasEffect(MobEffects.WATER_BREATHING) || player.hasEffect(MobEffects.CONDUIT_POWER)))
            return null;
        var supply = BreathingEquipment.select(player);
        // A supply that exists but reports unavailable also counts as no supply.
        return supply != null && supply.available() ? supply : null;
    }

    public static boolean canExhale(ServerPlayer player) {
        return DivingConfig.BREATHING_BUBBLES.get() && activeSupply(player) != null;
    }

    private static void restart(ServerPlayer player, Presentation p) {
        // Example: a speed of 0.09 blocks per tick gives exertion 0.5. Speeds of 0.18 or more, or
        // sprinting, give full exertion.
        double exertion = Math.clamp(player.getDeltaMovement().length() / 0.18, 0, 1);
        if (player.isSprinting()) exertion = 1;
        p.cycle.restart(exertion, DiverService.state(player).oxygenation);
    }

    private static BreathingPulse pulse(ServerPlayer player, Presentation p) {
        return new BreathingPulse(player.getId(), player.getUUID(), p.profile,
                p.cycle.phase(), p.cycle.remainingTicks(), DivingConfig.BREATHING_BUBBLES.get());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        var supply = activeSupply(player);
        if (supply == null) {
            // The stop pulse (profile 0, disabled) is sent only if a presentation existed, so idle
            // players cause no packets.
            if (breathing.remove(player) != null) PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                    new BreathingPulse(player.getId(), player.getUUID(), 0, 0, 0, false));
            return;
        }

        int profile = supply.create() ? 2 : 1;
        var p = breathing.get(player);
        // lastTick must be exactly the previous game tick. Any skipped tick starts a new cycle
        // instead of resuming mid-breath.
        if (p == null || p.profile != profile || p.dimension != player.level().dimension()
                || p.lastTick != player.level().getGameTime() - 1) {
            p = new Presentation();
            p.profile = profile;
            p.dimension = player.level().dimension();
            restart(player, p);
            breathing.put(player, p);
        }
        p.lastTick = player.level().getGameTime();

        // startsPhase is checked before advance, so the pulse describes the phase at its first
        // tick.
        if (p.cycle.startsPhase()) PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, pulse(player, p));
        // When advance returns true, exertion and oxygenation are sampled again for the next
        // cycle.
        if (p.cycle.advance()) restart(player, p);
    }

    @SubscribeEvent
    public static void tracking(PlayerEvent.StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer observer
                && event.getTarget() instanceof ServerPlayer diver) {
            Presentation p = breathing.get(diver);
            // New observers get the current phase at once instead of waiting for the next phase
            // start. Nothing is sent if the diver no longer has an active supply.
            if (p != null && activeSupply(diver) != null)
                PacketDistributor.sendToPlayer(observer, pulse(diver, p));
        }
    }
}
