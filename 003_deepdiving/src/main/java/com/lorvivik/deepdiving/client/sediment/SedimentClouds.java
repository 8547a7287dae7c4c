/*
 * Keeps a client-side list of sediment clouds built from incoming SedimentPulse messages and turns
 * them into a capped number of SedimentParticle instances each client tick. receive filters each
 * pulse and appends a cloud sized for movement or mining. tick ages and culls the clouds, trims
 * particles to a budget-scaled limit, and spawns new particles round-robin across the clouds while
 * the camera is in water. The two static lists and cloudCursor are shared state, and reset clears
 * them whenever the client level changes.
 */
package com.lorvivik.deepdiving.client.sediment;

import com.lorvivik.deepdiving.client.UnderwaterParticleBudget;
import com.lorvivik.deepdiving.client.ambience.AmbienceWater;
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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class SedimentClouds {
    /**
     * Ordered oldest first: new clouds are appended and every limit check removes index 0.
     */
    private static final List<SedimentCloud> clouds = new ArrayList<>();
    /**
     * Every particle here was also accepted by UnderwaterParticleBudget, and each removal from
     * this list is paired with a call to m_107274_.
     */
    private static final List<SedimentParticle> particles = new ArrayList<>();
    private static ClientLevel previousLevel;
    /**
     * Only ever incremented; floorMod keeps the index in range even if the int wraps negative. For
     * example, with 3 clouds a cursor of 7 selects cloud 1.
     */
    private static int cloudCursor;

    public static boolean enabled() {
        return Minecraft.m_91087_().f_91073_ != null && DivingConfig.CLIENT.isLoaded() && SedimentRules.enabled()
            && DivingConfig.SEDIMENT_PARTICLES.get();
    }

    /**
     * Compares by identity, so switching to another level or to null clears clouds from the old
     * level before they can spawn anything.
     */
    private static void updateLevel() {
        ClientLevel current = Minecraft.m_91087_().f_91073_;
        if (current != previousLevel) {
            reset();
            previousLevel = current;
        }
    }

    public static void receive(SedimentPulse pulse) {
        updateLevel();
        Minecraft mc = Minecraft.m_91087_();
        if (!enabled() || mc.f_91074_ == null
            || !pulse.dimension().equals(mc.f_91073_.m_46472_().m_135782_()) || !SedimentRules.water(mc.f_91073_, pulse.position())
            || (pulse.movement() ? !DivingConfig.SEDIMENT_MOVEMENT.get() : !DivingConfig.SEDIMENT_MINING.get())) {
            return;
        }
        Vec3 center = pulse.position().m_252807_();
        double range = DivingConfig.SEDIMENT_RANGE.get();
        // Compares squared distances, so no square root is needed. A range of 32 is tested against
        // 1024.
        if (center.m_82557_(mc.f_91074_.m_146892_()) > range * range) {
            return;
        }
        // Movement pulses make smaller, shorter clouds. A configured radius of 2.0 becomes 1.2,
        // and a lifetime of 100 becomes 70.
        double radius = DivingConfig.SEDIMENT_RADIUS.get() * (pulse.movement() ? 0.6 : 1.0);
        double lifetime = DivingConfig.SEDIMENT_LIFETIME.get() * (pulse.movement() ? 0.7 : 1.0);
        double density = (pulse.movement() ? DivingConfig.SEDIMENT_MOVEMENT_DENSITY.get() : DivingConfig.SEDIMENT_MINING_DENSITY.get())
            * pulse.intensity();
        // A zero intensity or a zero configured density adds no cloud.
        if (density <= 0.0) {
            return;
        }
        // Uses >= so that removing the oldest clouds leaves a free slot for the one added below.
        while (clouds.size() >= DivingConfig.SEDIMENT_CLOUD_LIMIT.get()) {
            clouds.remove(0);
        }
        clouds.add(new SedimentCloud(center, radius, lifetime, density));
    }

    /**
     * True only when the camera's fog type is water and AmbienceWater.contains accepts the camera
     * position. The enabled check and the m_6084_ and m_5833_ checks on f_91074_ must also pass.
     */
    public static boolean viewingWater() {
        Minecraft mc = Minecraft.m_91087_();
        return enabled() && mc.f_91074_ != null && mc.f_91074_.m_6084_() && !mc.f_91074_.m_5833_()
            && mc.f_91063_.m_109153_().m_167685_() == FogType.WATER
            && AmbienceWater.contains(mc.f_91073_, mc.f_91063_.m_109153_().m_90583_());
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Handles only the END phase, so the work runs once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        updateLevel();
        Minecraft mc = Minecraft.m_91087_();
        if (!enabled() || mc.f_91074_ == null) {
            reset();
            return;
        }
        // When m_91104_ reports true, clouds and particles are left as they are rather than reset.
        if (mc.m_91104_()) {
            return;
        }
        Vec3 eye = mc.f_91074_.m_146892_();
        double range = DivingConfig.SEDIMENT_RANGE.get();
        clouds.forEach(SedimentCloud::tick);
        clouds.removeIf(cloud -> cloud.expired() || cloud.center().m_82557_(eye) > range * range);
        // The configured limit may have shrunk since the clouds were added, so the oldest clouds
        // are trimmed here as well.
        while (clouds.size() > DivingConfig.SEDIMENT_CLOUD_LIMIT.get()) {
            clouds.remove(0);
        }
        // Drops particles whose m_107276_ check fails, such as those that removed themselves in
        // their own tick.
        particles.removeIf(particle -> !particle.m_107276_());
        int limit = UnderwaterParticleBudget.scaledLimit(DivingConfig.SEDIMENT_PARTICLE_LIMIT.get());
        while (particles.size() > limit) {
            particles.remove(0).m_107274_();
        }
        // Outside water, all particles are dropped, but the clouds above have already been aged
        // and keep their place.
        if (!viewingWater()) {
            particles.forEach(Particle::m_107274_);
            particles.clear();
            return;
        }
        // Takes the smallest of the spawn budget, the free room under the limit and the global
        // remaining budget. With a budget of 8, a limit of 200 holding 195 particles and 50
        // remaining, this gives 5 attempts.
        int attempts = Math.min(DivingConfig.SEDIMENT_SPAWN_BUDGET.get(),
            Math.min(limit - particles.size(), UnderwaterParticleBudget.remaining()));
        for (int index = 0; index < attempts && !clouds.isEmpty(); index++) {
            SedimentCloud cloud = clouds.get(Math.floorMod(cloudCursor++, clouds.size()));
            spawn(mc, cloud);
        }
    }

    /**
     * Sums every cloud's contribution at the point, then caps the total with the configured
     * maximum.
     */
    public static double densityAt(Vec3 position) {
        double total = 0.0;
        for (SedimentCloud cloud : clouds) {
            total += cloud.densityAt(position);
        }
        return SedimentMath.cappedDensity(total, DivingConfig.SEDIMENT_MAXIMUM_DENSITY.get());
    }

    /**
     * Picks a random point in a cube whose half-width is 0.65 times the cloud radius. The spawn
     * chance there comes from the density of all clouds, not just this one.
     */
    private static void spawn(Minecraft mc, SedimentCloud cloud) {
        RandomSource random = mc.f_91073_.f_46441_;
        double radius = cloud.radius() * 0.65;
        Vec3 origin = cloud.center().m_82520_((random.m_188500_() * 2.0 - 1.0) * radius,
            (random.m_188500_() * 2.0 - 1.0) * radius,
            (random.m_188500_() * 2.0 - 1.0) * radius);
        double chance = SedimentMath.spawnChance(densityAt(origin));
        // A particle spawns only when the random draw falls below the chance, the water at the
        // point is clear, and the point is connected to f_91074_.
        if (!(random.m_188500_() >= chance) && AmbienceWater.clearWater(mc.f_91073_, origin)
            && AmbienceWater.connected(mc.f_91073_, mc.f_91074_, origin)) {
            AbstractTexture texture = mc.m_91097_().m_118506_(TextureAtlas.f_118260_);
            if (texture instanceof TextureAtlas atlas) {
                SedimentParticle particle = new SedimentParticle(mc.f_91073_, origin, atlas, DivingConfig.SEDIMENT_COLOR.get());
                // The particle is tracked only if the global budget accepted it.
                if (UnderwaterParticleBudget.add(particle)) {
                    particles.add(particle);
                }
            }
        }
    }

    /**
     * Calls m_107274_ on each particle before clearing the list, so no particle is left behind
     * without an owner.
     */
    public static void reset() {
        particles.forEach(Particle::m_107274_);
        particles.clear();
        clouds.clear();
        cloudCursor = 0;
    }

    private SedimentClouds() {
    }
}
