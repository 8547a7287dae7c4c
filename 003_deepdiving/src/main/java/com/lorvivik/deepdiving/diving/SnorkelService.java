/*
 * Decides whether a player wearing the snorkel mask in water can breathe. It scans the block
 * column at the eyes for a water surface less than SURFACE_REACH blocks above them, with no fluid
 * covering the point just over that surface and no solid block between it and the eyes. A
 * lowest-priority LivingBreatheEvent handler then grants breathing and raises the air refill to at
 * least 4.
 */
package com.lorvivik.deepdiving.diving;

import com.lorvivik.deepdiving.DeepDiving;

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
import net.minecraftforge.event.entity.living.LivingBreatheEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Lets a snorkel mask breathe when the water surface is just above the eyes. */
public final class SnorkelService {
    /**
     * Measured in blocks above the eyes. With eyes at Y 62.3, rows 62 to 64 are scanned and a
     * water top must lie in 62.3 up to but not including 64.3.
     */
    public static final double SURFACE_REACH = 2.0;

    public static boolean canBreathe(Player player) {
        if (!player.m_6084_() || player.m_5833_()
                || !player.m_6844_(EquipmentSlot.HEAD).m_150930_(DeepDiving.SNORKEL_MASK.get())
                || !player.m_204029_(FluidTags.f_13131_)) return false;
        Level level = player.m_9236_();
        Vec3 eye = player.m_146892_();
        int minY = Mth.m_14107_(eye.f_82480_);
        int maxY = Mth.m_14107_(eye.f_82480_ + SURFACE_REACH);
        BlockPos.MutableBlockPos position = new BlockPos.MutableBlockPos();
        // Rows are walked upward from the eye's row. The first row failing a level check or
        // holding no water ends the scan with false, so a water gap below the surface blocks
        // breathing.
        for (int y = minY; y <= maxY; y++) {
            position.m_122178_(Mth.m_14107_(eye.f_82479_), y, Mth.m_14107_(eye.f_82481_));
            if (level.m_151570_(position) || !level.m_46805_(position)) return false;
            FluidState state = level.m_6425_(position);
            if (!state.m_205070_(FluidTags.f_13131_)) return false;
            // The fluid's own height is added to the row: a block at y 63 with height 0.9 gives a
            // top of 63.9.
            double waterTop = y + state.m_76155_(level, position);
            // Only a surface between the eyes and the reach limit counts.
            if (waterTop < eye.f_82480_ || waterTop - eye.f_82480_ >= SURFACE_REACH) continue;
            // Sampling 0.02 above the surface places the point just over the water top rather than
            // on it.
            Vec3 air = new Vec3(eye.f_82479_, waterTop + 0.02D, eye.f_82481_);
            BlockPos airPosition = BlockPos.m_274446_(air);
            if (level.m_151570_(airPosition) || !level.m_46805_(airPosition)) return false;
            FluidState fluidAtAir = level.m_6425_(airPosition);
            // Fluid standing above the sample means the surface is covered here, so the scan moves
            // to the next row.
            if (!fluidAtAir.m_76178_()
                    && air.f_82480_ < airPosition.m_123342_() + fluidAtAir.m_76155_(level, airPosition)) {
                continue;
            }
            // The air sample must be reachable from the eyes without a block in between.
            BlockHitResult obstruction = level.m_45547_(new ClipContext(
                    eye, air, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            return obstruction.m_6662_() == HitResult.Type.MISS;
        }
        return false;
    }

    /**
     * Running last means this handler only switches breathing on and never cancels what earlier
     * handlers set.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void breathe(LivingBreatheEvent event) {
        if (event.getEntity() instanceof Player player && canBreathe(player)) {
            event.setCanBreathe(true);
            // Math.max keeps any larger refill set by another handler.
            event.setRefillAirAmount(Math.max(event.getRefillAirAmount(), 4));
        }
    }

    private SnorkelService() {}
}
