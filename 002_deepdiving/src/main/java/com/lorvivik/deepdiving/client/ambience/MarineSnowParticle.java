/*
 * A single drifting speck of marine snow or bioluminescence that sinks slowly, sways sideways and
 * removes itself when it lands, leaves clear water, is more than 14 blocks from the player, or the
 * director reports zero visibility for its family. Each tick its alpha is its own random opacity
 * times the director's visibility times a fade-in and fade-out envelope. Its light comes from the
 * diving lamp light combined with the ambience light rule.
 */
package com.lorvivik.deepdiving.client.ambience;

import com.lorvivik.deepdiving.client.lighting.DivingLampLights;
import com.lorvivik.deepdiving.presentation.AmbienceMath;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

/** Lightweight marine snow or rare bioluminescent particle drifting in clear water. */
final class MarineSnowParticle extends TextureSheetParticle {
    private final boolean luminous;
    /**
     * Random base opacity: 0.10–0.26 for snow, 0.12–0.18 for luminous.
     */
    private final float opacity;
    /**
     * A per-particle phase so specks do not sway in step.
     */
    private final double driftPhase;

    MarineSnowParticle(
            ClientLevel level, Vec3 position, TextureAtlas atlas, boolean luminous) {
        super(level, position.x, position.y, position.z);
        this.luminous = luminous;
        this.opacity = luminous ? .12f + random.nextFloat() * .06f : .10f + random.nextFloat() * .16f;
        this.driftPhase = random.nextDouble() * Math.PI * 2;
        this.lifetime = luminous ? 100 + random.nextInt(100) : 180 + random.nextInt(140);
        this.quadSize = luminous ? .018f + random.nextFloat() * .012f
                : .018f + random.nextFloat() * .025f;
        this.xd = (random.nextDouble() - .5) * .002;
        // Sinks 0.004–0.010 blocks per tick; friction 1 and gravity 0 keep that speed unchanged by
        // the base tick.
        this.yd = -.004 - random.nextDouble() * .006;
        this.zd = (random.nextDouble() - .5) * .002;
        this.hasPhysics = true;
        this.friction = 1f;
        this.gravity = 0;
        // Starts invisible and fades in through tick.
        this.alpha = 0;
        this.setSize(.025f, .025f);
        this.setSprite(atlas.getSprite(ResourceLocation.withDefaultNamespace("generic_0")));
        if (luminous) this.setColor(.18f, .55f, .46f);
        else this.setColor(.7f, .74f, .71f);
    }

    /** Returns whether this particle represents rare organic luminescence. */
    boolean luminous() {
        return luminous;
    }

    @Override
    public void tick() {
        LocalPlayer player = Minecraft.getInstance().player;
        float visibility = DeepWaterAmbience.particleVisibility(luminous);
        // 196 is 14 blocks squared.
        if (Minecraft.getInstance().level != level || player == null
                || player.distanceToSqr(x, y, z) > 196 || visibility <= 0
                || !AmbienceWater.clearWater(level, new Vec3(x, y, z))) {
            remove();
            return;
        }

        // Horizontal velocity is recomputed every tick as a slow sine sway with amplitude 0.0018.
        xd = Math.sin(driftPhase + age * .017) * .0018;
        zd = Math.cos(driftPhase + age * .013) * .0018;
        super.tick();
        // Checked again after moving, since the step may reach ground or non-clear water.
        if (onGround || !AmbienceWater.clearWater(level, new Vec3(x, y, z))) {
            remove();
            return;
        }
        // Fades in over 20 ticks and out over the last 30: age 10 gives 0.5, and age 185 of a
        // lifetime of 200 gives 15/30 = 0.5.
        float life = Math.min(1, Math.min(age / 20f, (lifetime - age) / 30f));
        alpha = opacity * visibility * Math.max(0, life);
    }

    @Override
    protected int getLightColor(float partialTick) {
        return AmbienceMath.particleLight(DivingLampLights.particleLight(
                x, y, z, super.getLightColor(partialTick)), luminous);
    }

    @Override public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }
}
