/*
 * Lets a player wearing the snorkel mask keep breathing with their eyes under water. This works
 * only when a water surface lies less than SURFACE_REACH blocks above the eyes and no collision
 * shape blocks a straight line from the eyes to just above that surface. canBreathe does this
 * geometric check, and breathe applies it at lowest priority, so it runs after other handlers of
 * the event.
 */
package com.lorvivik.deepdiving.diving;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.compat.DeepSeasCompatibility;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;

public final class SnorkelService {
    public static final double SURFACE_REACH = 2.0D;

    private SnorkelService() {}

    public static boolean canBreathe(Player player) {
        if (!player.isAlive() || player.isSpectator()
                || !player.getItemBySlot(EquipmentSlot.HEAD).is(DeepDiving.SNORKEL_MASK.get())
                || !player.isEyeInFluid(FluidTags.WATER) || DeepSeasCompatibility.inDryCompartment(player)) return false;

        Level level = player.level();
        Vec3 eye = player.getEyePosition();
        // The scan covers the block column from the eye block up to two blocks higher. For
        // example, eye Y 60.4 scans Y 60, 61 and 62.
        int firstY = Mth.floor(eye.y);
        int lastY = Mth.floor(eye.y + SURFACE_REACH);
        BlockPos.MutableBlockPos position = new BlockPos.MutableBlockPos();
        // Scan upward for a water surface within reach and an unobstructed path to the air above it.
        for (int y = firstY; y <= lastY; y++) {
            position.set(Mth.floor(eye.x), y, Mth.floor(eye.z));
            // An out-of-world or unloaded position ends the check with false instead of reading
            // that chunk.
            if (level.isOutsideBuildHeight(position) || !level.hasChunkAt(position)) return false;
            FluidState fluid = level.getFluidState(position);
            // Any non-water block met before a qualifying surface ends the search, so the water
            // must be continuous up to the surface.
            if (!fluid.is(FluidTags.WATER)) return false;
            double waterTop = y + fluid.getHeight(level, position);
            // Only surfaces at or above the eyes and less than 2 blocks above them count. For
            // example, eye 60.4 with a water top of 60.9 is 0.5 above and qualifies.
            if (waterTop < eye.y || waterTop - eye.y >= SURFACE_REACH) continue;

            // The tip sits 0.02 above the surface so it lands just outside that water block's
            // fluid height.
            Vec3 tip = new Vec3(eye.x, waterTop + 0.02D, eye.z);
            BlockPos tipPosition = BlockPos.containing(tip);
            if (level.isOutsideBuildHeight(tipPosition) || !level.hasChunkAt(tipPosition)) return false;
            FluidState tipFluid = level.getFluidState(tipPosition);
            // If the tip point is still inside fluid, this block's top is not an open surface, so
            // the scan moves on upward.
            if (!tipFluid.isEmpty() && tip.y < tipPosition.getY() + tipFluid.getHeight(level, tipPosition)) continue;
            // Fluid.NONE with Block.COLLIDER means only solid collision shapes between the eye and
            // the tip block the snorkel.
            BlockHitResult hit = level.clip(new ClipContext(eye, tip, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, player));
            return hit.getType() == HitResult.Type.MISS;
        }
        return false;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void breathe(LivingBreatheEvent event) {
        if (!(event.getEntity() instanceof Player player) || !canBreathe(player)) return;
        event.setCanBreathe(true);
        // At least 4 air is refilled, and a larger amount already set by another handler is kept.
        event.setRefillAirAmount(Math.max(event.getRefillAirAmount(), 4));
    }
}
