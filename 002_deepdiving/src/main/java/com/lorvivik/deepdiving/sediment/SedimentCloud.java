/*
 * A cloud whose radius grows from 35% to full size over the first 35% of its lifetime. Its density
 * is the SedimentMath age envelope times a radial falloff from the centre. Each tick adds 0.05 to
 * age, so twenty ticks make one lifetime unit, and expired tells the owner when to drop it.
 */
package com.lorvivik.deepdiving.sediment;

import net.minecraft.world.phys.Vec3;

/** Expanding, fading sediment cloud. */
public final class SedimentCloud {
    private final Vec3 center;
    private final double maximumRadius;
    private final double lifetime;
    private final double initialDensity;
    private double age;

    public SedimentCloud(Vec3 center, double radius, double lifetime, double density) {
        this.center = center;
        this.maximumRadius = radius;
        this.lifetime = lifetime;
        this.initialDensity = density;
    }

    public void tick() {
        age += 0.05;
    }

    public Vec3 center() {
        return center;
    }

    public double radius() {
        double expansion = Math.min(1.0, age / (lifetime * 0.35));
        return maximumRadius * (0.35 + 0.65 * expansion);
    }

    public double density() {
        return initialDensity * SedimentMath.cloudEnvelope(age, lifetime);
    }

    public double densityAt(Vec3 point) {
        double distanceSquared = center.distanceToSqr(point);
        return density() * SedimentMath.radialDensity(distanceSquared, radius());
    }

    public boolean expired() {
        return age >= lifetime;
    }
}
