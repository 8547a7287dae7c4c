/*
 * Caps the underwater particles this mod spawns on the client. Particles are kept in spawn order,
 * and prune runs on every add, remaining and client tick. It resets the list on a level change,
 * drops dead particles, and removes the oldest ones until the list fits the configured limit,
 * scaled by the particle setting.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.config.DivingConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** Owns client underwater particle creation so performance settings have one authoritative cap. */
@EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class UnderwaterParticleBudget {
    private final static List<Particle> particles = new ArrayList<>();
    private static ClientLevel previousLevel;

    private UnderwaterParticleBudget() {}

    /**
     * Integer division: a configured 100 becomes 50 on DECREASED and 25 on MINIMAL, and 3 on
     * MINIMAL becomes 0.
     */
    public static int scaledLimit(int configured) {
        ParticleStatus setting = Minecraft.getInstance().options.particles().get();
        return switch (setting) {
            case DECREASED -> configured / 2;
            case MINIMAL -> configured / 4;
            default -> configured;
        };
    }

    private static void prune() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level != previousLevel) {
            reset();
            previousLevel = minecraft.level;
        }
        particles.removeIf(particle -> !particle.isAlive());
        // With no level the limit is 0, so every tracked particle is removed; lowering the setting
        // mid-game trims the oldest first.
        int limit = minecraft.level == null ? 0 : scaledLimit(DivingConfig.UNDERWATER_PARTICLE_LIMIT.get());
        while (particles.size() > limit) particles.removeFirst().remove();
    }

    public static boolean add(Particle particle) {
        prune();
        // A rejected particle is marked removed and false is returned; only accepted particles
        // reach the particle engine.
        if (Minecraft.getInstance().level == null
            || particles.size() >= scaledLimit(DivingConfig.UNDERWATER_PARTICLE_LIMIT.get())) {
            particle.remove();
            return false;
        }
        particles.add(particle);
        Minecraft.getInstance().particleEngine.add(particle);
        return true;
    }

    /**
     * Capacity left under the current limit, never below zero.
     */
    public static int remaining() {
        prune();
        return Minecraft.getInstance().level == null ? 0 : Math.max(0,
            scaledLimit(DivingConfig.UNDERWATER_PARTICLE_LIMIT.get()) - particles.size());
    }

    /**
     * Removes every tracked particle from the world before forgetting it, so none keeps running
     * untracked.
     */
    public static void reset() {
        particles.forEach(Particle::remove);
        particles.clear();
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        prune();
    }
}
