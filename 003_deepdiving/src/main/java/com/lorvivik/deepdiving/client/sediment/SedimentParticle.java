/*
 * Draws one sediment speck that drifts slowly, fades in and out, and removes itself once it leaves
 * clear water or the camera stops viewing water. Each tick runs the validity checks both before
 * and after the base movement step. Light is passed through DivingLampLights.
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
        super(level, position.f_82479_, position.f_82480_, position.f_82481_);
        // A draw of 0 from m_188503_(4) picks the small generic_0 sprite; any other draw gives the
        // larger, fainter generic_7 wisp.
        boolean wisp = f_107223_.m_188503_(4) != 0;
        m_108337_(atlas.m_118316_(new ResourceLocation(wisp ? "generic_7" : "generic_0")));
        f_107225_ = 55 + f_107223_.m_188503_(45);
        // For a draw d, a wisp gets 0.35 + 0.35d and a speck gets 0.035 + 0.045d.
        f_107663_ = wisp ? 0.35F + f_107223_.m_188501_() * 0.35F : 0.035F + f_107223_.m_188501_() * 0.045F;
        restingAlpha = wisp ? 0.28F : 0.55F;
        // Starts invisible; tick raises the alpha toward restingAlpha.
        f_107230_ = 0.0F;
        // Unpacks the low 24 bits as red, green and blue bytes. For example, 0x806040 gives about
        // 0.502, 0.376 and 0.251.
        m_107253_(((color >> 16) & 255) / 255.0F, ((color >> 8) & 255) / 255.0F, (color & 255) / 255.0F);
        f_107215_ = (f_107223_.m_188500_() - 0.5) * 0.008;
        // Always negative, between -0.001 and -0.004 for draws in [0, 1), so the particle sinks
        // slowly.
        f_107216_ = -0.001 - f_107223_.m_188500_() * 0.003;
        f_107217_ = (f_107223_.m_188500_() - 0.5) * 0.008;
        f_107226_ = 0.0F;
        f_172258_ = 0.99F;
        f_107219_ = true;
        m_107250_(0.04F, 0.04F);
    }

    @Override
    public void m_5989_() {
        // Checked before moving, so a particle from an old level, or one seen when the camera is
        // outside water, never advances.
        if (Minecraft.m_91087_().f_91073_ != f_107208_ || !SedimentClouds.viewingWater()
            || !AmbienceWater.clearWater(f_107208_, new Vec3(f_107212_, f_107213_, f_107214_))) {
            m_107274_();
            return;
        }
        super.m_5989_();
        // Rechecked after moving, because the base step may carry the particle out of clear water;
        // a true f_107218_ also removes it.
        if (f_107218_ || !AmbienceWater.clearWater(f_107208_, new Vec3(f_107212_, f_107213_, f_107214_))) {
            m_107274_();
            return;
        }
        // With restingAlpha 0.28, f_107224_ at 2 and f_107225_ at 60, fadeIn is 0.5 and the alpha
        // is 0.14. Near the end, at 50, fadeOut is 0.5, giving 0.14 again.
        float fadeIn = Math.min(1.0F, f_107224_ / 4.0F);
        float fadeOut = Math.min(1.0F, (f_107225_ - f_107224_) / 20.0F);
        f_107230_ = restingAlpha * fadeIn * Math.max(0.0F, fadeOut);
    }

    @Override
    protected int m_6355_(float partialTick) {
        // Hands the base light value and the position to DivingLampLights, which may raise it.
        return DivingLampLights.particleLight(f_107212_, f_107213_, f_107214_, super.m_6355_(partialTick));
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }
}
