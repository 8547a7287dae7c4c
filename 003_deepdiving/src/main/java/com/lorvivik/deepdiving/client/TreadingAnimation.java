/*
 * Keeps a per-entity treading strength for every player in the client level and bends model parts
 * toward a kick stroke by that strength. receive stores flags from TreadingPose packets, and tick
 * turns each player's flag into a target and steps current toward it at the end of every client
 * tick, keeping the prior value. apply then interpolates those two values at render time. Every
 * public entry except apply calls level() first, so the map is emptied whenever the client level
 * object changes.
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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Blends a treading-water kick into player models. Remote players follow the
 *  state sent in TreadingPose packets; the local player uses its own snapshot. */
@Mod.EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class TreadingAnimation {
    /**
     * Keyed by entity id, which only has meaning within one level; this is why level() clears the
     * map.
     */
    private static final Map<Integer, Pose> poses = new HashMap<>();
    private static ClientLevel previousLevel;

    /**
     * active is the packet flag, swimming is null when fins do not control the pose, and previous
     * and current are the strengths of the last two ticks.
     */
    private static final class Pose {
        boolean active;
        Boolean swimming;
        float previous;
        float current;
    }

    /**
     * The comparison is by identity, so leaving a level (null) or joining another empties the map
     * once and records the new level.
     */
    private static void level() {
        ClientLevel current = Minecraft.m_91087_().f_91073_;
        if (current != previousLevel) {
            poses.clear();
            previousLevel = current;
        }
    }

    public static void receive(DivingPackets.TreadingPose packet) {
        level();
        // A packet that arrives while there is no level is dropped instead of being stored.
        if (previousLevel == null) return;
        Pose pose = poses.computeIfAbsent(packet.entityId(), id -> new Pose());
        pose.active = packet.active();
        pose.swimming = packet.finPoseControlled() ? packet.finSwimming() : null;
    }

    public static Boolean swimmingPose(Player player) {
        level();
        Pose pose = poses.get(player.m_19879_());
        // Null means either there is no pose for this player or the packet's fin control flag was
        // false.
        return pose != null ? pose.swimming : null;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Runs once per client tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        level();
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        for (AbstractClientPlayer player : mc.f_91073_.m_6907_()) {
            // Every player gets an entry here, so apply can find one even before any packet has
            // arrived.
            Pose pose = poses.computeIfAbsent(player.m_19879_(), id -> new Pose());
            boolean active = pose.active;
            double speed = Math.hypot(player.m_20185_() - player.f_19854_, player.m_20189_() - player.f_19856_);
            // The local player ignores the packet flag and works it out from its own snapshot: it
            // needs depth holding or floating fins, and the BLACKOUT warning bit must be clear.
            if (player == mc.f_91074_) {
                DivingPackets.Snapshot state = ClientRegistration.snapshot;
                active = state != null
                        && (DepthHoldClient.isHolding() || state.finsFloating())
                        && (state.warnings() & DiverService.BLACKOUT) == 0;
                // Movement input while no screen is open cancels the treading pose.
                if (mc.f_91080_ == null && (mc.f_91066_.f_92089_.m_90857_()
                        || mc.f_91066_.f_92090_.m_90857_()
                        || Math.abs(mc.f_91074_.f_108618_.f_108567_) > 0.01
                        || Math.abs(mc.f_91074_.f_108618_.f_108566_) > 0.01))
                    active = false;
            }
            // For every player, the flag also needs the first two checks to be true and the last
            // three to be false.
            active &= player.m_6084_() && player.m_20069_() && !player.m_20159_()
                    && !player.m_21255_() && !player.m_5833_();
            pose.previous = pose.current;
            // When the flag is off the target is 0, so the strength eases back down through
            // approach instead of dropping at once.
            pose.current = TreadingMotion.approach(pose.current,
                    active ? TreadingMotion.restWeight(speed) : 0f);
        }
        // When m_46467_ is a multiple of 100, ids that no longer resolve to an entity are removed
        // so the map does not keep growing.
        if (mc.f_91073_.m_46467_() % 100 == 0)
            poses.keySet().removeIf(id -> mc.f_91073_.m_6815_(id) == null);
    }

    public static void apply(HumanoidModel<?> model, AbstractClientPlayer player, float age) {
        Pose pose = poses.get(player.m_19879_());
        if (pose == null) return;
        // partial is the fraction of the tick that has passed: age 105.3 with f_19797_ 105 gives
        // 0.3, and anything past the next tick clamps to 1.
        float partial = Mth.m_14036_(age - player.f_19797_, 0f, 1f);
        float strength = Mth.m_14179_(partial, pose.previous, pose.current);
        if (strength <= 0f) return;
        // The hash of m_20148_ masked with 63 shifts each player's stroke clock by 0 to 63 ticks,
        // so nearby players do not kick in step.
        double clock = player.f_19797_ + partial + (player.m_20148_().hashCode() & 63);
        TreadingMotion.Stroke stroke = TreadingMotion.stroke(clock);
        // The two parts get opposite kick angles and opposite 0.035 offsets, so the motion is
        // mirrored.
        model.f_102814_.f_104203_ = TreadingMotion.blendAngle(strength, model.f_102814_.f_104203_, stroke.kick());
        model.f_102813_.f_104203_ = TreadingMotion.blendAngle(strength, model.f_102813_.f_104203_, -stroke.kick());
        model.f_102814_.f_104205_ = TreadingMotion.blendAngle(strength, model.f_102814_.f_104205_, 0.035f);
        model.f_102813_.f_104205_ = TreadingMotion.blendAngle(strength, model.f_102813_.f_104205_, -0.035f);
        // If any of these three checks is true, only the four parts above are changed.
        if (player.m_6117_() || player.f_20911_ || model.f_102608_ > 0f) return;
        // An arm is posed only when its own hand is empty and its arm pose is EMPTY; which held
        // item belongs to which arm part depends on the main arm side.
        boolean leftMain = player.m_5737_() == HumanoidArm.LEFT;
        float swimming = player.m_20998_(partial);
        if ((leftMain ? player.m_21205_() : player.m_21206_()).m_41619_()
                && model.f_102815_ == HumanoidModel.ArmPose.EMPTY)
            arm(model.f_102812_, strength, swimming, stroke, 1);
        if ((leftMain ? player.m_21206_() : player.m_21205_()).m_41619_()
                && model.f_102816_ == HumanoidModel.ArmPose.EMPTY)
            arm(model.f_102811_, strength, swimming, stroke, -1);
    }

    /**
     * side is 1 or -1 and mirrors sweep and spread between the arms; the base pitch is chosen
     * between -0.4 and 0.1 by the swimming amount from m_20998_.
     */
    private static void arm(ModelPart arm, float strength, float swimming,
                            TreadingMotion.Stroke stroke, int side) {
        float pitch = Mth.m_14179_(swimming, -0.4f, 0.1f) + stroke.sweep() * side;
        arm.f_104203_ = TreadingMotion.blendAngle(strength, arm.f_104203_, pitch);
        arm.f_104204_ = TreadingMotion.blendAngle(strength, arm.f_104204_, stroke.sweep() * side);
        arm.f_104205_ = TreadingMotion.blendAngle(strength, arm.f_104205_, stroke.spread() * side);
    }

    private TreadingAnimation() {}
}
