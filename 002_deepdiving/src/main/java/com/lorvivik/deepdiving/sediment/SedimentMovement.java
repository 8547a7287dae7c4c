/*
 * Keeps one sample per player in a weakly keyed map and turns consecutive samples into average
 * per-tick travel plus a landing flag. sample both reads and replaces the stored entry, so each
 * call measures against the previous call. clear drops every sample.
 */
package com.lorvivik.deepdiving.sediment;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Tracks each player's movement between samples. */
public final class SedimentMovement {
    public record Motion(Vec3 travel, boolean landed) {
    }

    private record Sample(Vec3 position, int tick, ResourceKey<Level> dimension, boolean grounded,
                          Vec3 travel) {
    }

    private final Map<Player, Sample> previous = new WeakHashMap<>();

    public Motion sample(Player player) {
        Sample past = previous.get(player);
        Vec3 travel = Vec3.ZERO;
        boolean grounded = player.onGround() || player.verticalCollisionBelow;
        boolean landing = false;
        if (past != null && past.dimension().equals(player.level().dimension())
                && player.tickCount - past.tick() > 0 && player.tickCount - past.tick() <= 20) {
            int elapsed = player.tickCount - past.tick();
            // Travel is averaged per tick, so 0.6 blocks over 3 ticks gives 0.2.
            travel = player.position().subtract(past.position()).scale(1.0D / elapsed);
            if (travel.lengthSqr() > 1.0D) {
                travel = Vec3.ZERO; // Teleport: never sediment an entire jump path.
            } else {
                landing = grounded && !past.grounded();
            }
        }
        previous.put(player, new Sample(player.position(), player.tickCount, player.level().dimension(),
                grounded, travel));
        // The stored sample keeps the unmodified travel. On a landing, the returned travel takes
        // the earlier vertical component when that was lower, which keeps the descent that led to
        // touchdown.
        if (landing && past != null && past.travel().y < travel.y) {
            travel = new Vec3(travel.x, past.travel().y, travel.z);
        }
        return new Motion(travel, landing);
    }

    public void clear() {
        previous.clear();
    }
}
