/*
 * Estimates how far the player's eye is below the water surface for ambience. It first uses a
 * recent underwater server snapshot, adjusted by how far the eye has moved since that snapshot
 * arrived. Failing that, it uses a configured surface Y for the dimension. Otherwise it uses a
 * surface found per block column with DepthSampler and caches it for 100 ticks. Each instance
 * keeps this state between calls.
 */
package com.lorvivik.deepdiving.client.ambience;

import com.lorvivik.deepdiving.client.ClientRegistration;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.config.PressureProfile;
import com.lorvivik.deepdiving.diving.DepthSampler;
import com.lorvivik.deepdiving.network.DivingPackets;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

final class AmbienceDepth {
    private DivingPackets.Snapshot snapshot;
    private double receivedEyeY;
    private long receivedTick;
    private BlockPos column;
    private int surface;
    private long surfaceExpires;

    double sample(Player player) {
        long tick = player.level().getGameTime();
        DivingPackets.Snapshot current = ClientRegistration.snapshot;
        // A new snapshot is detected by reference, and the eye Y and tick at arrival are recorded
        // as the baseline.
        if (current != snapshot) {
            snapshot = current;
            receivedEyeY = player.getEyeY();
            receivedTick = tick;
        }
        // The snapshot is trusted for under 60 ticks: with depth 10, eye Y 50 at arrival and 48
        // now, the result is 12.
        if (snapshot != null && snapshot.underwater() && tick - receivedTick < 60)
            return Math.max(
                0.0,
                snapshot.depth() + receivedEyeY - player.getEyeY()
            );

        PressureProfile profile = DivingConfig
            .pressureProfile(player.level().dimension().location());
        if (profile.surfaceY() != null) {
            return Math.max(
                0.0,
                profile.surfaceY() - player.getEyeY()
            );
        }

        BlockPos eye = BlockPos.containing(player.getEyePosition());
        // The surface is sampled again when the eye changes column, reaches or passes the cached
        // surface, or the cache expires.
        if (column == null
            || column.getX() != eye.getX()
            || column.getZ() != eye.getZ()
            || surface <= eye.getY()
            || tick >= surfaceExpires) {
            column = eye;
            surface = DepthSampler.findSurface(player.level(), eye);
            surfaceExpires = tick + 100;
        }
        return Math.max(0.0, surface - player.getEyeY());
    }
}
