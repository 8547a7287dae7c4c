/*
 * Handles fins worn in the feet slot. It applies transient attribute modifiers that raise swim
 * speed in water and lower walking speed on the ground. It stores swim-pose and input flags
 * reported through control in the shared DiverState. While the diver idles in swim pose, it holds
 * them at a locked depth by overwriting vertical velocity each server tick. update runs from both
 * control and the post-tick handler, and either clears the fin fields or recomputes the hold
 * target; DiverService.send pushes the resulting state.
 */
package com.lorvivik.deepdiving.diving;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.compat.DeepSeasCompatibility;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.physiology.BuoyancyMotion;
import com.lorvivik.deepdiving.physiology.DecompressionStops;
import com.lorvivik.deepdiving.physiology.DepthHoldMotion;
import com.lorvivik.deepdiving.physiology.DiverState;

import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public final class FinsService {
    private static final ResourceLocation SWIM = DeepDiving.id("fins_swim");
    private static final ResourceLocation WALK = DeepDiving.id("fins_walk");
    /**
     * This is public and non-final, so it can be replaced. By default it returns null, which
     * swimmingOverride treats as nothing to impose on the client side.
     */
    public static Function<Player, Boolean> clientPose = new Function<>() { public Boolean apply(Player player) { return null; } };

    private FinsService() {}

    public static boolean worn(Player player) { return player.getItemBySlot(EquipmentSlot.FEET).is(DeepDiving.FINS.get()); }
    public static boolean eligible(Player player) { return worn(player) && !player.isSpectator() && player.isAlive() && !player.getAbilities().flying && !player.isPassenger() && !player.isFallFlying() && player.isInWater() && !DeepSeasCompatibility.inDryCompartment(player); }
    /**
     * Returns null when not eligible, when the client hook yields null, when blacked out during an
     * active dive, or when no pose has been reported through control. Otherwise it returns the
     * stored finSwimming value.
     */
    public static Boolean swimmingOverride(Player player) {
        if (!eligible(player)) return null;
        if (player.level().isClientSide) return clientPose.apply(player);
        DiverState state = DiverService.state(player);
        // blackedOut counts only while DiverService.active reports a regulated dive, so the flag
        // is ignored outside one.
        boolean blackedOut = DiverService.active(player) && state.blackedOut;
        return !blackedOut && state.finPoseControlled ? state.finSwimming : null;
    }

    public static void control(ServerPlayer player, boolean swimming, boolean vertical, boolean moving) {
        DiverState state = DiverService.state(player);
        // On ineligibility the fin fields are wiped and the state is still sent, so the receiver
        // sees the dropped pose instead of a stale one.
        if (!eligible(player)) {
            clear(state);
            DiverService.send(player, state);
            return;
        }

        state.finPoseControlled = true;
        state.finSwimming = swimming;
        state.finVertical = vertical;
        state.finMoving = moving;
        update(player, state);
        DiverService.send(player, state);
    }
    /**
     * finDimension and finPreviousPosition going back to null means update treats the next hold as
     * unanchored and takes a fresh depth sample for it.
     */
    public static void clear(DiverState state) {
        state.finPoseControlled = false;
        state.finSwimming = false;
        state.finsFloating = false;
        state.finMoving = false;
        state.finVertical = false;
        state.finDepth = 0.0D;
        state.finTargetY = 0.0D;
        state.finDimension = null;
        state.finPreviousPosition = null;
    }

    private static void modifier(Player player, Holder<Attribute> attribute, ResourceLocation id, double value, boolean active) {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) return;
        // The hasModifier check makes repeated ticks idempotent, since an attribute instance
        // rejects a second modifier with the same id. ADD_MULTIPLIED_TOTAL scales the final value
        // by 1 + value: 0.08 gives 1.08 times swim speed, and -0.25 gives 0.75 times walk speed.
        if (active && !instance.hasModifier(id)) instance.addTransientModifier(new AttributeModifier(id, value, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        else if (!active) instance.removeModifier(id);
    }

    public static void update(ServerPlayer player, DiverState state) {
        boolean regulatedDive = DiverService.active(player);
        // Both modifiers are refreshed before the eligibility check, so they still switch on and
        // off while the depth hold is being cleared.
        modifier(player, NeoForgeMod.SWIM_SPEED, SWIM, 0.08D, worn(player) && player.isInWater());
        modifier(player, Attributes.MOVEMENT_SPEED, WALK, -0.25D, worn(player) && player.onGround() && !player.isSwimming());

        // The hold is dropped when ineligible, when blacked out in a regulated dive, on a
        // dimension change, on a move of more than 8 blocks since the last recorded position (64
        // is 8 squared), or at a vertical speed above 0.3 blocks per tick.
        if (!eligible(player) || (regulatedDive && state.blackedOut)
                || (state.finDimension != null && state.finDimension != player.level().dimension())
                || (state.finPreviousPosition != null && player.position().distanceToSqr(state.finPreviousPosition) > 64.0D)
                || Math.abs(player.getDeltaMovement().y) > 0.3D) {
            clear(state);
            return;
        }
        if (state.finDimension == null) state.finDimension = player.level().dimension();

        // Floating requires a reported swim pose with no horizontal or vertical input. During a
        // regulated dive, depth hold must also be off.
        boolean floating = state.finPoseControlled && state.finSwimming && !state.finMoving && !state.finVertical && (!regulatedDive || !state.depthHold);
        if (!floating) {
            state.finsFloating = false;
            // Non-floating ticks still record the position, so the distance check in the next tick
            // compares against a recent point.
            state.finPreviousPosition = player.position();
            return;
        }

        double sampledDepth = DepthSampler.depth(player);
        // Depth and target Y are captured only on the first floating tick, which locks the hold
        // where the diver stopped.
        if (!state.finsFloating) {
            state.finDepth = sampledDepth;
            state.finTargetY = player.getY();
        }
        state.finsFloating = true;
        state.finDimension = player.level().dimension();
        state.finPreviousPosition = player.position();

        // Never hold the diver shallower than the current decompression stop.
        double requiredDepth = regulatedDive && DivingConfig.PHYSIOLOGY.get()
                ? DecompressionStops.depth(state.tissues, DivingConfig.pressureProfile(player.level().dimension().location()))
                : 0.0D;
        double previousHoldDepth = state.finDepth;
        // The hold depth only ever grows to meet the decompression stop. For example, a hold at
        // depth 4 with a stop at 6 becomes 6.
        state.finDepth = Math.max(state.finDepth, requiredDepth);
        if (player.isEyeInFluid(FluidTags.WATER)) {
            // With the eyes under water, the target is recomputed as Y plus sampled depth minus
            // hold depth. For example, Y 50, sampled 7 and hold 6 gives 51. Otherwise the previous
            // target is only lowered by however much the hold deepened.
            state.finTargetY = player.getY() + sampledDepth - state.finDepth;
        } else {
            state.finTargetY -= state.finDepth - previousHoldDepth;
        }
        // The bob amplitude input is the margin above the required stop, which is 0 when held
        // exactly at a stop. Horizontal motion is kept and only the vertical component is
        // replaced.
        double safeVertical = DepthHoldMotion.vertical(player.getY(),
                BuoyancyMotion.bobTarget(state.finTargetY, player.level().getGameTime(), state.finDepth - requiredDepth),
                DivingConfig.SAFE_ASCENT.get());
        Vec3 motion = player.getDeltaMovement();
        player.setDeltaMovement(motion.x, safeVertical, motion.z);
    }

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            DiverState state = DiverService.state(player);
            boolean previousFloating = state.finsFloating;
            boolean previousSwimming = state.finSwimming;
            update(player, state);
            // A sync is sent only when floating or swimming flips, not on every tick.
            if (previousFloating != state.finsFloating || previousSwimming != state.finSwimming) DiverService.send(player, state);
        }
    }
}
