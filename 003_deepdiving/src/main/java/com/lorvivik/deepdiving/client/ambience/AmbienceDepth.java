/*
 * Estimates how far the player's eye lies below the water surface. It tries a recent server
 * snapshot first, then a configured surface Y for the dimension, then a cached scan of the
 * player's block column.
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
        long now = player.m_9236_().m_46467_();
        DivingPackets.Snapshot current = ClientRegistration.snapshot;
        // Identity check: only a newly arrived snapshot resets the eye height and the tick that
        // later depths are measured from.
        if (current != snapshot) {
            snapshot = current;
            receivedEyeY = player.m_20188_();
            receivedTick = now;
        }
        // For 60 ticks after arrival, the snapshot depth is corrected by how far the eye has moved
        // since then: depth 10 with the eye 2 lower gives 12.
        if (snapshot != null && snapshot.underwater() && now - receivedTick < 60L)
            return Math.max(0.0, snapshot.depth()
                    + receivedEyeY - player.m_20188_());

        PressureProfile profile = DivingConfig.pressureProfile(
                player.m_9236_().m_46472_().m_135782_());
        if (profile.surfaceY() != null)
            return Math.max(0.0, profile.surfaceY() - player.m_20188_());
        BlockPos eye = BlockPos.m_274446_(player.m_146892_());
        // The column scan runs again when the eye moves to another x or z, reaches or rises above
        // the cached surface, or after 100 ticks.
        if (column == null || column.m_123341_() != eye.m_123341_()
                || column.m_123343_() != eye.m_123343_()
                || surface <= eye.m_123342_() || now >= surfaceExpires) {
            column = eye;
            surface = DepthSampler.findSurface(player.m_9236_(), eye);
            surfaceExpires = now + 100L;
        }
        return Math.max(0.0, surface - player.m_20188_());
    }
}
