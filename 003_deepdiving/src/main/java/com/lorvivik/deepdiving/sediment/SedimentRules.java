/*
 * Decides where sediment can be disturbed: which block states count as loose, which positions hold
 * water, and where a moving player stirs a loose bed below them. Config switches gate all of it.
 * Intensity turns the player's speed and state into a pulse strength through the math helpers.
 */
package com.lorvivik.deepdiving.sediment;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.diving.FinsService;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class SedimentRules {
    /**
     * Tag for loose sediment. The loose method accepts any block in this tag in addition to its
     * fixed block list.
     */
    public static final TagKey<Block> LOOSE_SEDIMENT =
            TagKey.m_203882_(Registries.f_256747_, DeepDiving.id("loose_sediment"));

    public static boolean enabled() {
        return DivingConfig.SERVER.isLoaded()
                && DivingConfig.ENABLED.get() && DivingConfig.SEDIMENT_DISTURBANCES.get();
    }

    public static boolean loose(BlockState state) {
        return state.m_204336_(LOOSE_SEDIMENT)
                || state.m_60713_(Blocks.f_49992_) || state.m_60713_(Blocks.f_49993_) || state.m_60713_(Blocks.f_49994_)
                || state.m_60713_(Blocks.f_50493_) || state.m_60713_(Blocks.f_50546_) || state.m_60713_(Blocks.f_152549_)
                || state.m_60713_(Blocks.f_220864_) || state.m_60713_(Blocks.f_50129_) || state.m_60713_(Blocks.f_50135_)
                || state.m_60713_(Blocks.f_50136_);
    }

    public static boolean water(Level level, BlockPos position) {
        return level.m_46805_(position) && level.m_6425_(position).m_205070_(FluidTags.f_13131_);
    }

    public static Optional<BlockPos> exposedWater(Level level, BlockPos position) {
        // Prefers the block above, then the position itself, then each neighbor in Direction
        // order. The first water found wins.
        if (water(level, position.m_7494_())) return Optional.of(position.m_7494_());
        if (water(level, position)) return Optional.of(position);
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = position.m_121945_(direction);
            if (water(level, neighbor)) return Optional.of(neighbor);
        }
        return Optional.empty();
    }

    public static Optional<BlockPos> disturbedBed(Player player, Vec3 travel) {
        if (!DivingConfig.SEDIMENT_MOVEMENT.get() || !player.m_6084_()
                || player.m_5833_() || player.m_20159_() || !player.m_20069_())
            return Optional.empty();
        boolean grounded = player.m_20096_() || player.f_201939_;
        double minimum = SedimentMath.minimumSpeed(DivingConfig.SEDIMENT_MINIMUM_SPEED.get(), grounded);
        // The comparison is done on squared lengths. A grounded player needs only a quarter of the
        // configured speed, so 0.2 becomes 0.05.
        if (travel.m_82556_() < minimum * minimum) return Optional.empty();

        Level level = player.m_9236_();
        // Starting 0.15 up means feet sunk slightly into a block, such as y 63.9, begin the scan
        // at block 64.
        BlockPos start = BlockPos.m_274561_(player.m_20185_(), player.m_20186_() + 0.15, player.m_20189_());
        // Scans one block past the configured height rounded up. A height of 1.5 scans offsets 0
        // through 3.
        int searchDepth = (int) Math.ceil(DivingConfig.SEDIMENT_HEIGHT.get()) + 1;
        for (int offset = 0; offset <= searchDepth; offset++) {
            BlockPos position = start.m_6625_(offset);
            if (!level.m_46805_(position)) return Optional.empty();
            BlockState state = level.m_8055_(position);
            if (loose(state)) {
                // Clearance is the feet height above the top of the loose block. It may be as low
                // as 0.5 below that top or as high as the configured height above it. The block
                // above must be water, and that water block is where the pulse is placed.
                double clearance = player.m_20186_() - (position.m_123342_() + 1);
                if (clearance < -0.5 || clearance > DivingConfig.SEDIMENT_HEIGHT.get()
                        || !water(level, position.m_7494_())) return Optional.empty();
                return Optional.of(position.m_7494_());
            }
            // A non-loose block whose shape is not empty ends the search, so loose blocks beneath
            // it are never reached.
            if (!state.m_60812_(level, position).m_83281_()) return Optional.empty();
        }
        return Optional.empty();
    }

    public static float intensity(Player player, Vec3 travel) {
        // Speed here is the length of the travel vector, and the careful flag is derived from two
        // player states.
        return (float) SedimentMath.movementIntensity(travel.m_82553_(), player.m_6144_() || !player.m_20142_(),
                FinsService.worn(player), DivingConfig.SEDIMENT_CAREFUL_MULTIPLIER.get(),
                DivingConfig.SEDIMENT_FINS_MULTIPLIER.get());
    }

    private SedimentRules() {}
}
