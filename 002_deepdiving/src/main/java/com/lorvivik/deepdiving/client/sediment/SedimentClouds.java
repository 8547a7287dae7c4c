/*
 * Client-side tracker that turns SedimentPulse messages into short-lived SedimentCloud volumes and
 * spawns SedimentParticles from them while the camera is in water. receive filters each pulse and
 * appends a cloud; tick, run every client tick, ages and culls clouds, trims particles to their
 * budgets and spawns new ones round-robin across clouds; densityAt sums cloud densities under a
 * cap. All state sits in static lists shared by these methods, and updateLevel wipes it whenever
 * the client level object changes, so nothing carries over to another world.
 */
package com.lorvivik.deepdiving.client.sediment;

import com.lorvivik.deepdiving.client.UnderwaterParticleBudget;
import com.lorvivik.deepdiving.client.ambience.AmbienceWater;
import com.lorvivik.deepdiving.compat.DeepSeasCompatibility;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.network.SedimentPulse;
import com.lorvivik.deepdiving.sediment.SedimentCloud;
import com.lorvivik.deepdiving.sediment.SedimentMath;
import com.lorvivik.deepdiving.sediment.SedimentRules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class SedimentClouds {
    /**
     * Kept oldest first, so removeFirst always evicts the oldest cloud.
     */
    private static final List<SedimentCloud> clouds = new ArrayList<>();
    private static final List<SedimentParticle> particles = new ArrayList<>();
    /**
     * Compared by identity; a new level object, or null, triggers reset.
     */
    private static ClientLevel previousLevel;
    /**
     * Round-robin index; floorMod keeps it in range even after the int wraps negative.
     */
    private static int cloudCursor;

    private SedimentClouds() {
    }

    public static boolean enabled() {
        return Minecraft.getInstance().level != null
            && DivingConfig.CLIENT.isLoaded()
            && SedimentRules.enabled()
            && DivingConfig.SEDIMENT_PARTICLES.get();
    }

    private static void updateLevel() {
        var level = Minecraft.getInstance().level;
        if (level != previousLevel) {
            reset();
            previousLevel = level;
        }
    }

    public static void receive(SedimentPulse pulse) {
        updateLevel();
        var mc = Minecraft.getInstance();
        // Rejects pulses for another dimension, pulses at a position that is not sediment water,
        // and kinds switched off in config.
        if (!enabled()
            || mc.player == null
            || !pulse.dimension().equals(mc.level.dimension().location())
            || !SedimentRules.water(mc.level, pulse.position())
            || (pulse.movement()
            ? !DivingConfig.SEDIMENT_MOVEMENT.get()
            : !DivingConfig.SEDIMENT_MINING.get())) {
            return;
        }
        var center = pulse.position().getCenter();
        double range = DivingConfig.SEDIMENT_RANGE.get();
        // Squared distances are compared, so a range of 32 means 1024.
        if (center.distanceToSqr(mc.player.getEyePosition()) > range * range) {
            return;
        }
        // Movement pulses make smaller, shorter clouds: radius 4 becomes 2.4 and lifetime 100
        // becomes 70.
        double radius = DivingConfig.SEDIMENT_RADIUS.get() * (pulse.movement() ? .6 : 1);
        double lifetime = DivingConfig.SEDIMENT_LIFETIME.get() * (pulse.movement() ? .7 : 1);
        double density = (pulse.movement()
            ? DivingConfig.SEDIMENT_MOVEMENT_DENSITY.get()
            : DivingConfig.SEDIMENT_MINING_DENSITY.get()) * pulse.intensity();
        // Zero or negative density, for example zero intensity, adds no cloud.
        if (density <= 0) return;
        // Evicts the oldest clouds until there is room, so the list never exceeds the limit after
        // the add.
        while (clouds.size() >= DivingConfig.SEDIMENT_CLOUD_LIMIT.get()) {
            clouds.removeFirst();
        }
        clouds.add(new SedimentCloud(center, radius, lifetime, density));
    }

    /** True while sediment is enabled and the camera is in ambience water outside a dry compartment. */
    public static boolean viewingWater() {
        var mc = Minecraft.getInstance();
        return enabled()
            && mc.player != null
            && mc.player.isAlive()
            && !mc.player.isSpectator()
            && mc.gameRenderer.getMainCamera().getFluidInCamera() == FogType.WATER
            && !DeepSeasCompatibility.inDryCompartment(mc.player)
            && AmbienceWater.contains(mc.level, mc.gameRenderer.getMainCamera().getPosition());
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        updateLevel();
        var mc = Minecraft.getInstance();
        if (enabled() && mc.player != null) {
            // While paused, clouds and particles are frozen, not reset.
            if (mc.isPaused()) return;
            var eye = mc.player.getEyePosition();
            double range = DivingConfig.SEDIMENT_RANGE.get();
            clouds.forEach(SedimentCloud::tick);
            clouds.removeIf(cloud -> cloud.expired()
                || cloud.center().distanceToSqr(eye) > range * range);
            // Reapplies the limit in case the configured value was lowered.
            while (clouds.size() > DivingConfig.SEDIMENT_CLOUD_LIMIT.get()) {
                clouds.removeFirst();
            }
            // Dead particles are dropped first; any excess is then removed oldest first and also
            // killed in the particle engine.
            particles.removeIf(particle -> !particle.isAlive());
            int limit = UnderwaterParticleBudget.scaledLimit(DivingConfig.SEDIMENT_PARTICLE_LIMIT.get());
            while (particles.size() > limit) {
                particles.removeFirst().remove();
            }
            // Leaving the water clears particles but keeps clouds, so spawning resumes on
            // re-entry.
            if (!viewingWater()) {
                particles.forEach(Particle::remove);
                particles.clear();
                return;
            }
            // Spawn attempts are capped by three budgets: with a spawn budget of 8, 195 of 200
            // slots used and 3 left globally, attempts is 3; a negative result runs no attempts.
            int attempts = Math.min(DivingConfig.SEDIMENT_SPAWN_BUDGET.get(),
                Math.min(limit - particles.size(), UnderwaterParticleBudget.remaining()));
            // Each attempt takes the next cloud round-robin and may still spawn nothing.
            for (int attempt = 0; attempt < attempts && !clouds.isEmpty(); attempt++) {
                var cloud = clouds.get(Math.floorMod(cloudCursor++, clouds.size()));
                spawn(mc, cloud);
            }
        } else {
            reset();
        }
    }

    /**
     * Clouds overlap additively before the configured cap is applied.
     */
    public static double densityAt(Vec3 position) {
        double total = 0;
        for (var cloud : clouds) {
            total += cloud.densityAt(position);
        }
        return SedimentMath.cappedDensity(total, DivingConfig.SEDIMENT_MAXIMUM_DENSITY.get());
    }

    private static void spawn(Minecraft mc, SedimentCloud cloud) {
        RandomSource random = mc.level.random;
        // The sample point lies in a cube of ±0.65 radius around the center, then is accepted with
        // a chance based on local density.
        double radius = cloud.radius() * .65;
        var origin = cloud.center().add(
            (random.nextDouble() * 2 - 1) * radius,
            (random.nextDouble() * 2 - 1) * radius,
            (random.nextDouble() * 2 - 1) * radius
        );
        double chance = SedimentMath.spawnChance(densityAt(origin));
        if (random.nextDouble() >= chance || !AmbienceWater.clearWater(mc.level, origin)
            || !AmbienceWater.connected(mc.level, mc.player, origin)) return;
        AbstractTexture texture = mc.getTextureManager().getTexture(TextureAtlas.LOCATION_PARTICLES);
        // Particles are built only when the particle texture is an atlas.
        if (texture instanceof TextureAtlas atlas) {
            var particle = new SedimentParticle(
                mc.level,
                origin,
                atlas,
                DivingConfig.SEDIMENT_COLOR.get()
            );
            // Tracked only if the shared underwater budget accepted it.
            if (UnderwaterParticleBudget.add(particle)) {
                particles.add(particle);
            }
        }
    }

    /**
     * Removes particles from the world as well as from this list.
     */
    public static void reset() {
        particles.forEach(Particle::remove);
        particles.clear();
        clouds.clear();
        cloudCursor = 0;
    }
}
