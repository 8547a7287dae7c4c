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
                          Vec3 horizontalPerTick) {
    }

    private final Map<Player, Sample> previous = new WeakHashMap<>();

    public Motion sample(Player player) {
        Sample past = previous.get(player);
        Vec3 horizontal = Vec3.ZERO;
        boolean grounded = player.onGround() || player.verticalCollisionBelow;
        boolean landing = false;
        if (past != null && past.dimension().equals(player.level().dimension())
                && player.tickCount - past.tick() > 0 && player.tickCount - past.tick() <= 20) {
            int elapsed = player.tickCount - past.tick();
            horizontal = player.position().subtract(past.position()).scale(1.0D / elapsed);
            if (horizontal.lengthSqr() > 1.0D) {
                horizontal = Vec3.ZERO; // Teleport: never sediment an entire jump path.
            } else {
                landing = grounded && !past.grounded();
            }
        }
        previous.put(player, new Sample(player.position(), player.tickCount, player.level().dimension(),
                grounded, horizontal));
        if (landing && past != null && past.horizontalPerTick().y < horizontal.y) {
            horizontal = new Vec3(horizontal.x, past.horizontalPerTick().y, horizontal.z);
        }
        return new Motion(horizontal, landing);
    }

    public void clear() {
        previous.clear();
    }
}
