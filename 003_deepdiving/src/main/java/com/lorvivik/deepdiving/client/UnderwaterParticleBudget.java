/*
 * Caps how many underwater particles the mod keeps alive at once. add tracks each accepted
 * particle in an insertion-ordered list and passes it to f_91061_. prune runs on every add, on
 * every remaining call and at the end of each client tick; it drops dead entries and removes the
 * oldest until the scaled limit holds.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.config.DivingConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class UnderwaterParticleBudget {
    private static final List<Particle> particles = new ArrayList<>();
    private static ClientLevel previousLevel;

    /**
     * Uses integer division by the particle setting: 200 becomes 100 at DECREASED and 50 at
     * MINIMAL, and a configured 3 gives 0 at MINIMAL.
     */
    public static int scaledLimit(int configured) {
        ParticleStatus setting = Minecraft.m_91087_().f_91066_.m_231929_().m_231551_();
        return switch (setting) {
            case DECREASED -> configured / 2;
            case MINIMAL -> configured / 4;
            default -> configured;
        };
    }

    private static void prune() {
        Minecraft mc = Minecraft.m_91087_();
        // A level change removes every tracked particle before the new level is recorded.
        if (mc.f_91073_ != previousLevel) {
            reset();
            previousLevel = mc.f_91073_;
        }
        particles.removeIf(particle -> !particle.m_107276_());
        // With no level the limit is 0, so the loop below empties the list.
        int limit = mc.f_91073_ == null ? 0
                : scaledLimit(DivingConfig.UNDERWATER_PARTICLE_LIMIT.get());
        while (particles.size() > limit) particles.remove(0).m_107274_();
    }

    /** Adds the particle if the budget allows it; otherwise removes it. */
    public static boolean add(Particle particle) {
        prune();
        // A particle is rejected once the size equals the limit, so the list never grows past it;
        // the rejected particle still gets m_107274_.
        if (Minecraft.m_91087_().f_91073_ == null
                || particles.size() >= scaledLimit(DivingConfig.UNDERWATER_PARTICLE_LIMIT.get())) {
            particle.m_107274_();
            return false;
        }
        particles.add(particle);
        Minecraft.m_91087_().f_91061_.m_107344_(particle);
        return true;
    }

    public static int remaining() {
        prune();
        return Minecraft.m_91087_().f_91073_ == null ? 0
                : Math.max(0, scaledLimit(DivingConfig.UNDERWATER_PARTICLE_LIMIT.get()) - particles.size());
    }

    /**
     * prune also calls this on a level change; each tracked particle gets m_107274_ before the
     * list forgets it.
     */
    public static void reset() {
        particles.forEach(Particle::m_107274_);
        particles.clear();
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        prune();
    }

    private UnderwaterParticleBudget() {}
}
