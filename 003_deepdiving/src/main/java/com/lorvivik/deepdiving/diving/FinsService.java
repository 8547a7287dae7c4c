/*
 * Runs diving fins on top of each player's DiverState. Pose and movement flags from the fin
 * controls arrive through control, which stores them and updates at once. Each server player tick
 * calls update, which sets the swim and walk speed modifiers. When the player is swimming with no
 * movement or vertical input, update also holds them at a fixed depth with a bob, never shallower
 * than the decompression stop. swimmingOverride reads the stored pose, and clear wipes every fin
 * field whenever eligibility or the float breaks. State reaches the client through
 * DiverService.send.
 */
package com.lorvivik.deepdiving.diving;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.physiology.BuoyancyMotion;
import com.lorvivik.deepdiving.physiology.DecompressionStops;
import com.lorvivik.deepdiving.physiology.DepthHoldMotion;
import com.lorvivik.deepdiving.physiology.DiverState;

import java.util.UUID;
import java.util.function.Function;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class FinsService {
    /**
     * Starts as a function returning null, so fins decide no pose on the client until it is
     * replaced. It returns Boolean, so null can mean "no opinion".
     */
    public static Function<Player, Boolean> clientPose = p -> null;
    /**
     * Fixed ids let modifier find an existing entry across ticks, add it only once, and remove it
     * by id.
     */
    private static final UUID SWIM = UUID.fromString("77262bc0-2044-431c-b553-80ebefc1e377");
    private static final UUID WALK = UUID.fromString("6d1bfcbd-809a-450c-9760-ea3c520a330a");

    public static boolean worn(Player player) {
        return player.m_6844_(EquipmentSlot.FEET).m_150930_(DeepDiving.FINS.get());
    }

    public static boolean eligible(Player player) {
        return worn(player) && !player.m_5833_() && player.m_6084_() && !player.m_150110_().f_35935_
                && !player.m_20159_() && !player.m_21255_() && player.m_20069_();
    }

    /**
     * Returns the swimming pose chosen by the fins, or null when the fins
     * don't decide it (not eligible, blacked out, or no pose reported yet).
     */
    public static Boolean swimmingOverride(Player player) {
        if (!eligible(player)) {
            return null;
        }
        // When f_46443_ is set, the answer comes from clientPose rather than the stored
        // DiverState.
        if (player.m_9236_().f_46443_) {
            return clientPose.apply(player);
        }
        DiverState state = DiverService.state(player);
        // Blackout only suppresses the pose while DiverService reports the player active. Without
        // a pose stored through control, the result is null.
        boolean blackedOut = DiverService.active(player) && state.blackedOut;
        return !blackedOut && state.finPoseControlled ? state.finSwimming : null;
    }

    /** Applies the pose and movement flags reported by the player's fin controls. */
    public static void control(ServerPlayer player, boolean swimming, boolean vertical, boolean moving) {
        DiverState state = DiverService.state(player);
        // An ineligible player loses all fin state. The cleared state is still sent so the client
        // drops it too.
        if (!eligible(player)) {
            clear(state);
            DiverService.send(player, state);
            return;
        }
        state.finPoseControlled = true;
        state.finSwimming = swimming;
        state.finVertical = vertical;
        state.finMoving = moving;
        // Calling update here starts floating on the same call instead of the next tick.
        update(player, state);
        DiverService.send(player, state);
    }

    /**
     * Clearing the anchor dimension and previous position makes the next float re-anchor from the
     * current depth and height.
     */
    public static void clear(DiverState state) {
        state.finPoseControlled = false;
        state.finSwimming = false;
        state.finsFloating = false;
        state.finMoving = false;
        state.finVertical = false;
        state.finDepth = 0.0;
        state.finTargetY = 0.0;
        state.finDimension = null;
        state.finPreviousPosition = null;
    }

    private static void modifier(Player player, Attribute attribute, UUID id, double amount,
                                 boolean active) {
        AttributeInstance attributeInstance = player.m_21051_(attribute);
        if (attributeInstance == null) return;
        // The id check prevents adding the same modifier again on every tick it stays active.
        if (active && attributeInstance.m_22111_(id) == null) {
            attributeInstance.m_22118_(new AttributeModifier(id, "Diving fins", amount,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        } else if (!active) {
            attributeInstance.m_22120_(id);
        }
    }

    public static void update(ServerPlayer player, DiverState state) {
        boolean diving = DiverService.active(player);
        // Fins worn in water give +8% swim speed, and fins worn under the walk conditions give
        // -25% movement speed. Both run before the eligibility exit, so they track equipment every
        // tick even while floating is cleared.
        modifier(player, ForgeMod.SWIM_SPEED.get(), SWIM, 0.08, worn(player) && player.m_20069_());
        modifier(player, Attributes.f_22279_, WALK, -0.25,
                worn(player) && player.m_20096_() && !player.m_6069_());

        // Floating is dropped on blackout, dimension change, a large jump in
        // position or fast vertical motion.
        if (!eligible(player) || diving && state.blackedOut
                || state.finDimension != null
                        && state.finDimension != player.m_9236_().m_46472_()
                || state.finPreviousPosition != null
                        && player.m_20182_().m_82557_(state.finPreviousPosition) > 64.0D
                || Math.abs(player.m_20184_().f_82480_) > 0.30D) {
            // Returning right after clear leaves dimension and position null, so the next eligible
            // tick re-anchors.
            clear(state);
            return;
        }
        // The first eligible tick records the dimension, which the check above compares against
        // later.
        if (state.finDimension == null) state.finDimension = player.m_9236_().m_46472_();

        // Neutral floating only while swimming without moving or rising/sinking;
        // an active depth hold takes precedence.
        boolean floating = state.finPoseControlled && state.finSwimming && !state.finMoving
                && !state.finVertical && (!diving || !state.depthHold);
        // When not floating, only the position is refreshed, so the jump check compares
        // consecutive ticks.
        if (!floating) {
            state.finsFloating = false;
            state.finPreviousPosition = player.m_20182_();
            return;
        }
        double current = DepthSampler.depth(player);
        // Entering a float captures the sampled depth and current Y as the hold point. Later ticks
        // keep them so the diver stays put.
        if (!state.finsFloating) {
            state.finDepth = current;
            state.finTargetY = player.m_20186_();
        }
        state.finsFloating = true;
        state.finDimension = player.m_9236_().m_46472_();
        state.finPreviousPosition = player.m_20182_();
        // safe is the current decompression stop depth while diving with physiology enabled,
        // otherwise 0. With 0, the max below leaves finDepth unchanged.
        double safe = diving && DivingConfig.PHYSIOLOGY.get()
                ? DecompressionStops.depth(state.tissues,
                        DivingConfig.pressureProfile(player.m_9236_().m_46472_().m_135782_())) : 0.0;
        double previous = state.finDepth;
        // Never float shallower than the current decompression stop.
        state.finDepth = Math.max(state.finDepth, safe);
        // In water the target is recomputed from the live position: Y 50, sampled depth 10 and
        // finDepth raised to 15 give a target of 45, five blocks lower. Otherwise the target drops
        // by however much finDepth just grew.
        if (player.m_204029_(FluidTags.f_13131_)) state.finTargetY = player.m_20186_() + current - state.finDepth;
        else state.finTargetY -= state.finDepth - previous;
        Vec3 v = player.m_20184_();
        // Only vertical velocity is replaced, and horizontal motion is kept. The bob target
        // depends on world time and on the margin finDepth minus safe. SAFE_ASCENT is passed to
        // DepthHoldMotion with it.
        player.m_20334_(v.f_82479_, DepthHoldMotion.vertical(player.m_20186_(),
                BuoyancyMotion.bobTarget(state.finTargetY, player.m_9236_().m_46467_(),
                        state.finDepth - safe), DivingConfig.SAFE_ASCENT.get()), v.f_82481_);
    }

    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent event) {
        // Handling only the END phase runs update once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player instanceof ServerPlayer player) {
            DiverState state = DiverService.state(player);
            // Snapshots taken before update let the check below see what this tick changed.
            boolean before = state.finsFloating;
            boolean pose = state.finSwimming;
            update(player, state);
            // Sync only when floating or the swimming pose changed.
            if (before != state.finsFloating || pose != state.finSwimming) DiverService.send(player, state);
        }
    }

    private FinsService() {}
}
