/*
 * A drifting, slowly sinking speck of sediment that removes itself when the level changes, the
 * camera stops viewing water, or it leaves clear water or lands; it fades in over 4 ticks, fades
 * out over its last 20, and takes its light from DivingLampLights.
 */
package com.lorvivik.deepdiving.client.sediment;

import com.lorvivik.deepdiving.client.ambience.AmbienceWater;
import com.lorvivik.deepdiving.client.lighting.DivingLampLights;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

final class SedimentParticle extends TextureSheetParticle {
    private final float restingAlpha;

    SedimentParticle(ClientLevel level, Vec3 position, TextureAtlas atlas, int color) {
        super(level, position.x, position.y, position.z);
        // Three in four specks use the large, faint generic_7 sprite; the rest use the small,
        // denser generic_0.
        var generic = random.nextInt(4) != 0;
        setSprite(atlas.getSprite(ResourceLocation.withDefaultNamespace(generic ? "generic_7" : "generic_0")));
        // Lifetime is 55 to 99 ticks.
        lifetime = 55 + random.nextInt(45);
        quadSize = generic ? .35f + random.nextFloat() * .35f : .035f + random.nextFloat() * .045f;
        restingAlpha = generic ? .28f : .55f;
        // Starts invisible; tick sets the real alpha.
        alpha = 0;
        // Unpacks 0xRRGGBB, so 0x806040 gives 128/255, 96/255 and 64/255.
        setColor((color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f);
        xd = (random.nextDouble() - .5) * .008;
        yd = -.001 - random.nextDouble() * .003;
        zd = (random.nextDouble() - .5) * .008;
        gravity = 0;
        friction = .99f;
        hasPhysics = true;
        setSize(.04f, .04f);
    }

    @Override
    public void tick() {
        if (Minecraft.getInstance().level != level
            || !SedimentClouds.viewingWater()
            || !AmbienceWater.clearWater(level, new Vec3(x, y, z))) {
            remove();
            return;
        }
        super.tick();
        // Checked again after moving, since the move may reach ground or leave clear water.
        if (onGround || !AmbienceWater.clearWater(level, new Vec3(x, y, z))) {
            remove();
            return;
        }
        // With resting alpha 0.28 and lifetime 60: age 2 gives 0.5 × 1 × 0.28 = 0.14, and age 50
        // gives 1 × 0.5 × 0.28 = 0.14; max(0) covers age past lifetime.
        float fadeIn = Math.min(1, age / 4f);
        float fadeOut = Math.min(1, (lifetime - age) / 20f);
        alpha = restingAlpha * fadeIn * Math.max(0, fadeOut);
    }

    @Override protected int getLightColor(float partialTick) {
        // The base light is passed in so the lamp helper can raise it near lamps.
        return DivingLampLights.particleLight(x, y, z, super.getLightColor(partialTick));
    }
    public ParticleRenderType getRenderType() { return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT; }
}
