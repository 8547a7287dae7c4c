// Stand-in for Minecraft's ParticleEngine: the live particles, ticked each client tick until they die (at most 16384).
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import net.minecraft.client.multiplayer.ClientLevel;

public class ParticleEngine {
    private static final int MAX_PARTICLES = 16384;

    protected ClientLevel level;
    private final Deque<Particle> particles = new ArrayDeque<>();

    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    /**
     * Joins the live list at once; Minecraft queues new particles and adds them during its next
     * tick.
     */
    public void add(Particle particle) {
        if (particles.size() >= MAX_PARTICLES) {
            particles.removeFirst();
        }
        particles.addLast(particle);
    }

    public void tick() {
        for (Particle particle : new ArrayList<>(particles)) {
            particle.tick();
        }
        particles.removeIf(particle -> !particle.isAlive());
    }

    public String countParticles() {
        return String.valueOf(particles.size());
    }

    public void m_107344_(Particle a0) {
        add(a0);
    }
}
