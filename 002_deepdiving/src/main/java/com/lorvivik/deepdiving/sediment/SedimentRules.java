/*
 * Policy checks that decide where sediment is disturbed. enabled reads the config switches, and
 * loose and water classify blocks. exposedWater finds water beside a mined bed. disturbedBed walks
 * down from a moving player's feet to the first loose bed within the configured height, and
 * intensity scales the effect by speed, care and fins. Block and fluid probes treat unloaded
 * chunks as false or empty.
 */
package com.lorvivik.deepdiving.sediment;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.compat.DeepSeasCompatibility;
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

/** Pure-ish policy probes shared by mining and movement sources. */
public final class SedimentRules {
    /**
     * A block tag under this mod's id that extends the fixed vanilla list checked in loose.
     */
    public static final TagKey<Block> LOOSE_SEDIMENT = TagKey.create(
            Registries.BLOCK, DeepDiving.id("loose_sediment"));

    public static boolean enabled() {
        // The server config is checked for being loaded first, so the value reads that follow only
        // run once it is.
        return DivingConfig.SERVER.isLoaded() && DivingConfig.ENABLED.get()
                && DivingConfig.SEDIMENT_DISTURBANCES.get();
    }

    public static boolean loose(BlockState state) {
        return state.is(LOOSE_SEDIMENT) || state.is(Blocks.SAND) || state.is(Blocks.RED_SAND)
                || state.is(Blocks.GRAVEL) || state.is(Blocks.DIRT) || state.is(Blocks.COARSE_DIRT)
                || state.is(Blocks.ROOTED_DIRT) || state.is(Blocks.MUD) || state.is(Blocks.CLAY)
                || state.is(Blocks.SOUL_SAND) || state.is(Blocks.SOUL_SOIL);
    }

    public static boolean water(Level level, BlockPos pos) {
        // Unloaded chunks count as dry, and water inside a dry compartment does not count.
        return level.hasChunkAt(pos) && level.getFluidState(pos).is(FluidTags.WATER)
                && !DeepSeasCompatibility.inDryCompartment(level, pos.getCenter());
    }

    /** Water next to the bed, preferring the block above it, then the bed itself, then its neighbours. */
    public static Optional<BlockPos> exposedWater(Level level, BlockPos bed) {
        if (water(level, bed.above())) {
            return Optional.of(bed.above());
        }
        if (water(level, bed)) {
            return Optional.of(bed);
        }
        // Neighbours are tried in Direction.values() order, and the first water found wins. Above
        // is in that list again but already failed.
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = bed.relative(direction);
            if (water(level, neighbour)) {
                return Optional.of(neighbour);
            }
        }
        return Optional.empty();
    }

    public static Optional<BlockPos> disturbedBed(Player player, Vec3 travel) {
        // Only a living, non-spectating, unmounted player in water, outside a dry compartment and
        // with movement sediment enabled, can disturb the bed.
        if (!DivingConfig.SEDIMENT_MOVEMENT.get() || !player.isAlive() || player.isSpectator()
                || player.isPassenger() || !player.isInWater() || DeepSeasCompatibility.inDryCompartment(player)) {
            return Optional.empty();
        }
        // Touching the ground lowers the threshold to a quarter, so a configured 0.08 becomes
        // 0.02.
        boolean creeping = player.onGround() || player.verticalCollisionBelow;
        double minimum = SedimentMath.minimumSpeed(DivingConfig.SEDIMENT_MINIMUM_SPEED.get(), creeping);
        if (travel.lengthSqr() < minimum * minimum) {
            return Optional.empty();
        }

        Level level = player.level();
        BlockPos feet = BlockPos.containing(player.getX(), player.getY() + 0.15, player.getZ());
        // The walk covers the configured height rounded up plus one block, so height 1.5 probes
        // depths 0 through 3.
        int maximumDepth = (int) Math.ceil(DivingConfig.SEDIMENT_HEIGHT.get()) + 1;
        for (int depth = 0; depth <= maximumDepth; depth++) {
            BlockPos support = feet.below(depth);
            if (!level.hasChunkAt(support)) {
                // An unloaded cell ends the search instead of being skipped.
                return Optional.empty();
            }
            BlockState state = level.getBlockState(support);
            if (loose(state)) {
                // Clearance is the feet height above the bed's top face, so feet at 65.2 over a
                // bed at 64 give 0.2. Sinking more than half a block in, or floating above the
                // configured height, rejects the bed.
                double clearance = player.getY() - (support.getY() + 1);
                if (clearance < -0.5 || clearance > DivingConfig.SEDIMENT_HEIGHT.get()) {
                    return Optional.empty();
                }
                return water(level, support.above()) ? Optional.of(support.above()) : Optional.empty();
            }
            // A colliding block that is not loose stops the walk, while non-colliding cells such
            // as water are passed through.
            if (!state.getCollisionShape(level, support).isEmpty()) {
                return Optional.empty();
            }
        }
        return Optional.empty();
    }

    public static float intensity(Player player, Vec3 travel) {
        // Sneaking or not sprinting both count as careful, so only sprinting without sneaking
        // avoids the careful multiplier.
        return (float) SedimentMath.movementIntensity(travel.length(),
                player.isShiftKeyDown() || !player.isSprinting(), FinsService.worn(player),
                DivingConfig.SEDIMENT_CAREFUL_MULTIPLIER.get(),
                DivingConfig.SEDIMENT_FINS_MULTIPLIER.get());
    }

    private SedimentRules() {
    }
}
