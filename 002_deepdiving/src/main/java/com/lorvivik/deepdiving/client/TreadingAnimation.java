/*
 * Drives a treading-water stroke on player models, keyed by entity id. The server sends each
 * player's active and fin-swimming flags to receive. On each client tick, tick works out whether
 * every player in the level should tread, then moves a blend weight toward a target through
 * TreadingMotion.approach, keeping the prior weight as well. apply interpolates those two weights
 * by the partial tick and blends the leg and arm rotations toward a TreadingMotion stroke. level()
 * clears all stored state whenever the client level object changes, and ids that no longer resolve
 * to an entity are dropped every 100 game ticks.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.diving.DiverService;
import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.physiology.TreadingMotion;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** Blends a treading-water stroke into player models while they hold still in water. */
@EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class TreadingAnimation {
    /**
     * Entity ids are only meaningful within one level, which is why level() empties this map
     * whenever the level changes.
     */
    private final static Map<Integer, Pose> poses = new HashMap<>();
    private static ClientLevel previousLevel;

    private TreadingAnimation() {}

    private static final class Pose {
        boolean active;
        /**
         * Null means the server sent no fin-pose control for this player, and swimmingPose then
         * returns null.
         */
        Boolean swimming;
        /**
         * Blend weights from the last two ticks; apply interpolates between them so the stroke
         * fades smoothly between ticks.
         */
        float previous;
        float current;
    }

    /**
     * Compares levels by reference, so changing dimension or rejoining also counts as a new level.
     */
    private static void level() {
        ClientLevel current = Minecraft.getInstance().level;
        if (current != previousLevel) {
            poses.clear();
            previousLevel = current;
        }
    }

    public static void receive(DivingPackets.TreadingPose packet) {
        level();
        // With no level loaded, packets are ignored so no entry is stored without a level to
        // belong to.
        if (previousLevel == null) return;
        Pose pose = poses.computeIfAbsent(packet.entityId(), id -> new Pose());
        pose.active = packet.active();
        pose.swimming = packet.finPoseControlled() ? packet.finSwimming() : null;
    }

    public static Boolean swimmingPose(Player player) {
        level();
        Pose pose = poses.get(player.getId());
        return pose != null ? pose.swimming : null;
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        level();
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return;
        for (AbstractClientPlayer player : minecraft.level.players()) {
            Pose pose = poses.computeIfAbsent(player.getId(), id -> new Pose());
            // Other players keep the server-sent flag, while the local player's flag is recomputed
            // below from local state.
            boolean active = pose.active;
            // Horizontal distance moved since the last tick; for example 0.3 along x and 0.4 along
            // z gives 0.5, which restWeight turns into the target weight.
            double speed = Math.hypot(player.getX() - player.xo, player.getZ() - player.zo);
            if (player == minecraft.player) {
                DivingPackets.Snapshot snapshot = ClientRegistration.snapshot;
                // The local player treads only if a snapshot exists, depth hold is on or fins are
                // floating, and the BLACKOUT warning bit is clear.
                active = snapshot != null
                    && (DepthHoldClient.isHolding() || snapshot.finsFloating())
                    && (snapshot.warnings() & DiverService.BLACKOUT) == 0;
                // Any jump, sneak or movement input cancels treading while no screen is open; the
                // 0.01 threshold ignores near-zero impulses.
                if (minecraft.screen == null
                    && (minecraft.options.keyJump.isDown() || minecraft.options.keyShift.isDown()
                        || Math.abs(minecraft.player.input.forwardImpulse) > 0.01
                        || Math.abs(minecraft.player.input.leftImpulse) > 0.01))
                    active = false;
            }
            // These conditions apply to every player, including those driven by the server flag.
            active &= player.isAlive() && player.isInWater() && !player.isPassenger()
                && !player.isFallFlying() && !player.isSpectator();
            // The old weight is saved before the update so that apply can interpolate across the
            // tick.
            pose.previous = pose.current;
            pose.current = TreadingMotion
                .approach(pose.current, active ? TreadingMotion.restWeight(speed) : 0.0f);
        }
        if (minecraft.level.getGameTime() % 100 == 0)
            poses.keySet().removeIf(id -> minecraft.level.getEntity(id) == null);
    }

    public static void apply(HumanoidModel<?> model, AbstractClientPlayer player, float age) {
        Pose pose = poses.get(player.getId());
        if (pose == null) {
            return;
        }
        // age is tickCount plus the partial tick, so age 120.4 with tickCount 120 gives 0.4,
        // clamped into the range 0 to 1.
        float deltaTime =
            Mth.clamp(age - player.tickCount, 0.0f, 1.0f);
        float strength = Mth.lerp(deltaTime, pose.previous, pose.current);
        // At zero weight the model keeps its vanilla pose untouched.
        if (strength <= 0.0f) {
            return;
        }
        // The UUID hash adds a per-player offset of 0 to 63 ticks, so nearby players do not stroke
        // in step.
        double clock =
            player.tickCount + deltaTime + (player.getUUID().hashCode() & 63);
        TreadingMotion.Stroke stroke = TreadingMotion.stroke(clock);
        model.leftLeg.xRot = TreadingMotion.blendAngle(
            strength,
            model.leftLeg.xRot,
            stroke.kick()
        );
        // The right leg uses the opposite kick, so the legs alternate.
        model.rightLeg.xRot = TreadingMotion.blendAngle(
            strength,
            model.rightLeg.xRot,
            -stroke.kick()
        );
        // A small fixed outward splay, mirrored by sign on the other leg.
        model.leftLeg.zRot = TreadingMotion.blendAngle(
            strength,
            model.leftLeg.zRot,
            0.035f
        );
        model.rightLeg.zRot = TreadingMotion.blendAngle(
            strength,
            model.rightLeg.zRot,
            -0.035f
        );
        // Arms are left alone while using an item or attacking; the legs above are already
        // blended.
        if (
            player.isUsingItem()
                || player.swinging
                || model.attackTime > 0.0f
        ) {
            return;
        }
        // For a left-handed player the left arm holds the main-hand item, so each arm checks the
        // item in its own hand.
        boolean leftMain = player.getMainArm() == HumanoidArm.LEFT;
        float swimming =
            player.getSwimAmount(deltaTime);
        if (
            (leftMain
                ? player.getMainHandItem()
                    : player.getOffhandItem()).isEmpty()
                && model.leftArmPose == HumanoidModel.ArmPose.EMPTY
        ) {
            arm(
                model.leftArm,
                strength,
                swimming,
                stroke,
                1
            );
        }
        if (
            (leftMain
                ? player.getOffhandItem()
                    : player.getMainHandItem()).isEmpty()
                && model.rightArmPose == HumanoidModel.ArmPose.EMPTY
        ) {
            arm(
                model.rightArm,
                strength,
                swimming,
                stroke,
                -1
            );
        }
    }

    /**
     * side is 1 for the left arm and -1 for the right, which mirrors sweep and spread. Pitch runs
     * from -0.4 when not swimming to 0.1 when fully swimming; at swimming 0.5 it is -0.15 plus the
     * sweep.
     */
    private static void arm(ModelPart arm, float strength, float swimming, TreadingMotion.Stroke stroke, int side) {
        float pitch = Mth.lerp(swimming, -0.4f, 0.1f) + stroke.sweep() * side;
        arm.xRot = TreadingMotion.blendAngle(strength, arm.xRot, pitch);
        arm.yRot = TreadingMotion.blendAngle(strength, arm.yRot, stroke.sweep() * side);
        arm.zRot = TreadingMotion.blendAngle(strength, arm.zRot, stroke.spread() * side);
    }
}
