/*
 * Provides water tests for ambience: whether a point is inside water, whether it is also free of
 * colliders, and whether a straight path from the eye to a source stays in water without hitting a
 * block.
 */
package com.lorvivik.deepdiving.client.ambience;

import com.lorvivik.deepdiving.compat.DeepSeasCompatibility;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class AmbienceWater {

    public static boolean contains(ClientLevel level, Vec3 point) {
        BlockPos pos = BlockPos.containing(point);
        // Points in unloaded chunks count as outside water.
        if (!level.hasChunkAt(pos)) return false;
        FluidState fluid = level.getFluidState(pos);
        // The point must be 0.025 below the fluid surface in its block; in block y 64 with fluid
        // height 0.9, y must be below 64.875. Points in a dry compartment reported by
        // DeepSeasCompatibility are excluded.
        return fluid.is(FluidTags.WATER)
            && point.y + 0.025 < pos.getY() + fluid.getHeight(level, pos)
            && !DeepSeasCompatibility.inDryCompartment(level, point);
    }
    /**
     * Also requires a small 0.07 by 0.05 by 0.07 box around the point to be free of collision.
     */
    public static boolean clearWater(ClientLevel level, Vec3 point) {
        if (!contains(level, point)) return false;
        return level.noCollision(new AABB(
            point.x - 0.035, point.y - 0.025, point.z - 0.035,
            point.x + 0.035, point.y + 0.025, point.z + 0.035
        ));
    }
    public static boolean connected(ClientLevel level, Player player, Vec3 source) {
        Vec3 eye = player.getEyePosition();
        // Samples every half block: a distance of 3.2 gives ceil(6.4) = 7 steps. Indexes start at
        // 1, so the eye itself is not tested but the source is.
        int steps = Math.max(1, (int)Math.ceil(eye.distanceTo(source) * 2.0));
        for (int index = 1; index <= steps; index++)
            if (!contains(level, eye.lerp(source, index / (double)steps))) return false;
        // Fluids are ignored here, so only block colliders on the straight line block the path.
        return level.clip(new ClipContext(
            eye, source,
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player
        )).getType() == HitResult.Type.MISS;
    }
    private AmbienceWater() {}
}
