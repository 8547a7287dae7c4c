/*
 * Derives a per-tick travel vector for each player from the previous sample, which is kept in a
 * weak map keyed by player. It also flags the tick on which a player becomes grounded. Travel is
 * zero when there is no prior sample, when the sample is from another dimension, or when it is
 * zero or more than 20 ticks old. It is also zero when the computed step exceeds the size limit.
 * Calling clear drops all samples.
 */
package com.lorvivik.deepdiving.sediment;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class SedimentMovement {
    public record Motion(Vec3 travel, boolean landed) {}
    private record Sample(Vec3 position, int tick, ResourceKey<Level> dimension,
                          boolean grounded, Vec3 travel) {}

    private final Map<Player, Sample> previous = new WeakHashMap<>();

    public Motion sample(Player player) {
        Sample last = previous.get(player);
        Vec3 travel = Vec3.f_82478_;
        boolean grounded = player.m_20096_() || player.f_201939_;
        boolean landed = false;

        if (last != null && last.dimension().equals(player.m_9236_().m_46472_())) {
            int elapsed = player.f_19797_ - last.tick();
            if (elapsed > 0 && elapsed <= 20) {
                // Displacement divided by the elapsed ticks gives an average per-tick velocity.
                // For example, 0.6 blocks over 3 ticks is 0.2 per tick.
                travel = player.m_20182_().m_82546_(last.position()).m_82490_(1.0 / elapsed);
                if (travel.m_82556_() > 1) {
                    travel = Vec3.f_82478_;
                } else {
                    landed = grounded && !last.grounded();
                }
            }
        }

        // The sample is stored before the landing adjustment, so the next call compares against
        // the measured travel, not the substituted downward speed.
        previous.put(player, new Sample(player.m_20182_(), player.f_19797_, player.m_9236_().m_46472_(),
                grounded, travel));
        // On landing, keep the faster downward speed from before the impact
        if (landed && last != null && last.travel().f_82480_ < travel.f_82480_) {
            travel = new Vec3(travel.f_82479_, last.travel().f_82480_, travel.f_82481_);
        }
        return new Motion(travel, landed);
    }

    public void clear() { previous.clear(); }
}
