/*
 * Point tests on the client level. contains checks for water below its fluid height, and
 * clearWater also needs a box around the point free of block collision. connected needs water all
 * along the segment from the player's eye to the point, plus a line of sight that no block blocks.
 */
package com.lorvivik.deepdiving.client.ambience;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Local water tests for points around the player. */
public final class AmbienceWater {
    public static boolean contains(ClientLevel level, Vec3 point) {
        BlockPos pos = BlockPos.m_274446_(point);
        // A position that fails m_46805_ counts as dry.
        if (!level.m_46805_(pos)) return false;
        FluidState fluid = level.m_6425_(pos);
        // The point must sit 0.025 under the fluid top: block y 64 with fluid height 0.9 needs y
        // below 64.875.
        return fluid.m_205070_(FluidTags.f_13131_) && point.f_82480_ + 0.025
                < pos.m_123342_() + fluid.m_76155_(level, pos);
    }

    /**
     * The collision box is 0.07 wide on x and z and 0.05 tall.
     */
    public static boolean clearWater(ClientLevel level, Vec3 point) {
        if (!contains(level, point)) return false;
        // The small box around the point must be free of block collision.
        return level.m_45772_(new AABB(point.f_82479_ - 0.035, point.f_82480_ - 0.025,
                point.f_82481_ - 0.035, point.f_82479_ + 0.035,
                point.f_82480_ + 0.025, point.f_82481_ + 0.035));
    }

    public static boolean connected(ClientLevel level, Player player, Vec3 point) {
        Vec3 eye = player.m_146892_();
        // Takes one sample per half block: 3.2 blocks gives ceil(6.4) = 7 samples, and there is
        // always at least 1. Index starts at 1, so the eye itself is never tested and the last
        // sample is the point.
        int steps = Math.max(1, (int) Math.ceil(eye.m_82554_(point) * 2.0));
        for (int index = 1; index <= steps; index++) {
            if (!contains(level, eye.m_165921_(point, index / (double) steps))) return false;
        }
        // The ray ignores fluids and must hit no block collider.
        return level.m_45547_(new ClipContext(eye, point, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player)).m_6662_() == HitResult.Type.MISS;
    }

    private AmbienceWater() {}
}
