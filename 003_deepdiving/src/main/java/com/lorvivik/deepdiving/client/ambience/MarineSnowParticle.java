/*
 * A small sinking particle for marine snow, or a greener luminous one, that sways sideways and
 * fades in and out over its life. Each tick it asks DeepWaterAmbience for the current visibility
 * and removes itself if the level changed or the player is gone. It also removes itself if it is
 * over 14 blocks (196 squared) from the player, if visibility has dropped to zero, or if it is
 * outside clear water. Its light passes through DivingLampLights and then AmbienceMath.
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

final class MarineSnowParticle extends TextureSheetParticle {
    private final boolean luminous;
    private final float opacity;
    private final double driftPhase;

    MarineSnowParticle(ClientLevel level, Vec3 origin, TextureAtlas atlas, boolean luminous) {
        super(level, origin.f_82479_, origin.f_82480_, origin.f_82481_);
        this.luminous = luminous;
        // Opacity ranges over 0.12–0.18 for luminous particles and 0.10–0.26 for snow.
        opacity = luminous ? 0.12f + f_107223_.m_188501_() * 0.06f : 0.10f + f_107223_.m_188501_() * 0.16f;
        // A random phase keeps nearby particles from swaying in unison.
        driftPhase = f_107223_.m_188500_() * Math.PI * 2.0;
        // Lifetime is 100–199 ticks for luminous particles and 180–319 for snow.
        f_107225_ = luminous ? 100 + f_107223_.m_188503_(100) : 180 + f_107223_.m_188503_(140);
        f_107663_ = luminous ? 0.018f + f_107223_.m_188501_() * 0.012f
                : 0.018f + f_107223_.m_188501_() * 0.025f;
        f_107215_ = (f_107223_.m_188500_() - 0.5) * 0.002;
        // Sinks at 0.004 to 0.010 per tick.
        f_107216_ = -0.004 - f_107223_.m_188500_() * 0.006;
        f_107217_ = (f_107223_.m_188500_() - 0.5) * 0.002;
        f_107219_ = true;
        f_172258_ = 1f;
        f_107226_ = 0f;
        // Alpha starts at zero, so nothing shows until the first tick sets it.
        f_107230_ = 0f;
        m_107250_(0.025f, 0.025f);
        m_108337_(atlas.m_118316_(new ResourceLocation("generic_0")));
        if (luminous) m_107253_(0.18f, 0.55f, 0.46f);
        else m_107253_(0.70f, 0.74f, 0.71f);
    }

    boolean luminous() {
        return luminous;
    }

    @Override
    public void m_5989_() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        float visibility = DeepWaterAmbience.particleVisibility(luminous);
        if (Minecraft.m_91087_().f_91073_ != f_107208_ || player == null
                || player.m_20275_(f_107212_, f_107213_, f_107214_) > 196.0
                || visibility <= 0f
                || !AmbienceWater.clearWater(f_107208_, new Vec3(f_107212_, f_107213_, f_107214_))) {
            m_107274_();
            return;
        }
        // Horizontal velocity is overwritten every tick with sine and cosine at different
        // frequencies, giving a slow wobble of amplitude 0.0018.
        f_107215_ = Math.sin(driftPhase + f_107224_ * 0.017) * 0.0018;
        f_107217_ = Math.cos(driftPhase + f_107224_ * 0.013) * 0.0018;
        super.m_5989_();
        // Checks again after moving, so a particle that drifts out of clear water disappears on
        // that tick.
        if (f_107218_
                || !AmbienceWater.clearWater(f_107208_, new Vec3(f_107212_, f_107213_, f_107214_))) {
            m_107274_();
            return;
        }
        // Fades in over 20 ticks and out over the last 30. With a lifetime of 200, age 10 gives
        // 0.5, age 185 gives 15/30 = 0.5, and mid-life stays at 1.
        float lifeFade = Math.min(1f, Math.min(f_107224_ / 20f, (f_107225_ - f_107224_) / 30f));
        f_107230_ = opacity * visibility * Math.max(0f, lifeFade);
    }

    @Override
    protected int m_6355_(float partialTick) {
        int light = DivingLampLights.particleLight(f_107212_, f_107213_, f_107214_,
                super.m_6355_(partialTick));
        return AmbienceMath.particleLight(light, luminous);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }
}
