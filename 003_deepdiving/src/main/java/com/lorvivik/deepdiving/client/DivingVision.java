/*
 * Draws 2D screen overlays from the current visual snapshot: a dark vignette for hypoxia, red
 * edges, drops and a flash for pressure injury and shock, tinted edges for conditions the world
 * shader did not draw, and eyelids closing over the view. tick smooths oxygen and injury toward
 * the snapshot, keeps shock as a decaying peak and advances a clock; render reads these each frame
 * with the partial tick and calls the four layers in order, so the eyelids are painted last, on
 * top. Values return to their defaults when there is no player, m_6084_ is false or no snapshot
 * exists.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.diving.DiverService;
import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.physiology.DiveDynamics;
import com.lorvivik.deepdiving.util.Bounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

/** Screen overlays for hypoxia, pressure injury, fallback conditions and eye closure. */
public final class DivingVision {
    /**
     * Starts at 100 so a new session shows no hypoxia until smoothing pulls it down.
     */
    private static double oxygen = 100.0D;
    private static double injury;
    private static double shock;
    private static double clock;

    public static void reset() {
        oxygen = 100.0D;
        clock = shock = injury = 0.0D;
    }

    public static void tick() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || !minecraft.f_91074_.m_6084_()) {
            reset();
            return;
        }
        if (minecraft.m_91104_()) {
            return;
        }
        DivingPackets.Snapshot snapshot = DivingPostProcess.visualSnapshot();
        if (snapshot == null) {
            reset();
            return;
        }
        // Each tick closes 18% of the gap: oxygen 100 with a snapshot of 50 becomes 91, then about
        // 83.6.
        oxygen += (snapshot.oxygenation() - oxygen) * 0.18D;
        injury += (snapshot.pressureInjury() - injury) * 0.18D;
        // Shock is stored on a 0..1 scale; a higher reading takes over at once, otherwise it falls
        // by 8% per tick.
        shock = Math.max(snapshot.pressureShock() / 100.0D, shock * 0.92D);
        // 0.05 per tick is one unit per 20 ticks; callers add partialTick / 20 for smooth motion
        // between ticks.
        clock += 0.05D;
    }

    public static double severity() {
        return DiveDynamics.hypoxia(oxygen);
    }

    public static double pressureSeverity() {
        // Example: injury 50 and shock 0.5 give 0.5 + 0.3 = 0.8; the result is clamped to 0..1.
        return Bounds.clamp(injury / 100.0D + shock * 0.6D, 0.0D, 1.0D);
    }

    public static double eyeClosure(float partialTick) {
        DivingPackets.Snapshot snapshot = DivingPostProcess.visualSnapshot();
        // Under REDUCED_MOTION closure is steady: full while the BLACKOUT bit is set, otherwise
        // hypoxia severity minus 0.25, floored at 0.
        if (snapshot != null && DivingConfig.REDUCED_MOTION.get()) {
            return (snapshot.warnings() & DiverService.BLACKOUT) != 0 ? 1.0D
                : Math.max(0.0D, severity() - 0.25D);
        }
        return snapshot == null ? 0.0D : DiveDynamics.eyelidClosure(
            clock + partialTick / 20.0F, severity(),
            (snapshot.warnings() & DiverService.BLACKOUT) != 0);
    }

    public static void render(GuiGraphics graphics, float partialTick) {
        DivingPackets.Snapshot snapshot = DivingPostProcess.visualSnapshot();
        Minecraft minecraft = Minecraft.m_91087_();
        if (snapshot == null || minecraft.f_91074_ == null || !minecraft.f_91074_.m_6084_()
            || !DivingConfig.VISUAL_EFFECTS.get()) {
            return;
        }
        // visualSnapshot already filters an inactive diver, so this only lets a preview snapshot
        // through, since it differs from ClientRegistration.snapshot.
        if (!DiverService.active(minecraft.f_91074_)
            && !Boolean.getBoolean("deepdiving.visualQa")
            && !Boolean.getBoolean("deepdiving.shaderQa")
            && snapshot == ClientRegistration.snapshot) {
            return;
        }
        double intensity = DivingConfig.EFFECT_INTENSITY.get();
        if (intensity == 0.0D) {
            return;
        }
        double hypoxia = severity();
        double pressure = pressureSeverity();
        int width = graphics.m_280182_();
        int height = graphics.m_280206_();
        double seconds = clock + partialTick / 20.0F;

        renderHypoxia(graphics, width, height, hypoxia, intensity);
        renderPressureInjury(graphics, width, height, pressure, intensity, seconds);
        renderFallbackConditions(graphics, width, height, partialTick, seconds);
        renderEyelids(graphics, width, height, partialTick, intensity);
    }

    private static void renderHypoxia(GuiGraphics graphics, int width, int height,
        double hypoxia, double intensity) {
        if (hypoxia <= 0.01D) {
            return;
        }
        for (int index = 0; index < 5; index++) {
            // Rings tighten as hypoxia rises: the innermost radius is 0.92 at hypoxia 0.5 and 0.48
            // at 1; five stacked rings with slightly larger radii darken toward the edges.
            double spread = 1.36D - hypoxia * 0.88D + index * 0.045D;
            ellipseOutside(graphics, width, height, spread, spread,
                color(0x000000, 0.09D * intensity * hypoxia));
        }
        // A light full-screen dim on top of the rings.
        graphics.m_280509_(0, 0, width, height,
            color(0x000000, hypoxia * 0.10D * intensity));
    }

    private static void renderPressureInjury(GuiGraphics graphics, int width, int height,
        double pressure, double intensity, double seconds) {
        if (pressure <= 0.01D || !DivingConfig.BLOOD_EFFECTS.get()) {
            return;
        }
        // Alpha pulses between 0.56 and 1.0 of its base, or stays at 0.85 under REDUCED_MOTION.
        double pulse = DivingConfig.REDUCED_MOTION.get() ? 0.85D
            : 0.78D + 0.22D * Math.sin(seconds * 5.2D);
        for (int index = 0; index < 5; index++) {
            ellipseOutside(graphics, width, height, 0.84D + index * 0.05D, 0.88D + index * 0.05D,
                color(0x650812, pressure * 0.13D * pulse * intensity));
        }
        // 18 drops placed by fixed sine and cosine of the index, so they stay put every frame;
        // even indices fall in 2%..19% of the width, odd ones in 81%..98%.
        for (int index = 0; index < 18; index++) {
            double noiseX = Math.sin(index * 83.17D) * 0.5D + 0.5D;
            double noiseY = Math.cos(index * 2.399963D + 0.75D) * 0.5D + 0.5D;
            int side = index % 2 == 0 ? 0 : 1;
            int x = (int) (width * (side == 0 ? 0.02D + noiseX * 0.17D
                : 0.81D + noiseX * 0.17D));
            int y = (int) (height * noiseY);
            int radius = 2 + index % 5;
            // Disc filled with one-pixel rows of half-width sqrt(r² - yy²), radius 2 to 6.
            for (int yy = -radius; yy <= radius; yy++) {
                int half = (int) Math.sqrt(radius * radius - yy * yy);
                graphics.m_280509_(x - half, y + yy, x + half + 1, y + yy + 1,
                    color(0x790511, pressure * 0.82D * intensity));
            }
            // A trickle below each drop, 1 or 2 pixels wide, whose length grows with noiseX and
            // pressure up to 18 pixels.
            graphics.m_280509_(x, y + radius, x + 1 + index % 2,
                y + radius + (int) (noiseX * 18.0D * pressure),
                color(0x55050D, pressure * 0.65D * intensity));
        }
        if (shock > 0.02D) {
            // Flash alpha is capped at 0.45 before intensity is applied.
            graphics.m_280509_(0, 0, width, height,
                color(0xA31520, Math.min(0.45D, shock * 0.45D) * intensity));
        }
    }

    private static void renderFallbackConditions(GuiGraphics graphics, int width, int height,
        float partialTick, double seconds) {
        // fallbackLevels is empty whenever the shader drew, so these tints only fill in for it.
        ConditionVisualState.Levels levels = DivingPostProcess.fallbackLevels(partialTick);
        if (levels.narcosis() <= 0.01D && levels.toxicity() <= 0.01D && levels.decompression() <= 0.01D) {
            return;
        }
        // Pulse ranges 0.7..1.0, or stays at 1 under REDUCED_MOTION.
        double pulse = DivingConfig.REDUCED_MOTION.get() ? 1.0D : 0.85D + 0.15D * Math.sin(seconds * 1.3D);
        for (int index = 0; index < 4; index++) {
            double spread = 0.94D + index * 0.06D;
            ellipseOutside(graphics, width, height, spread, spread,
                color(0x273B58, levels.narcosis() * 0.05D * pulse));
            ellipseOutside(graphics, width, height, spread, spread,
                color(0x55401F, levels.toxicity() * 0.035D * pulse));
            ellipseOutside(graphics, width, height, spread, spread,
                color(0x170F17, levels.decompression() * 0.05D * pulse));
        }
    }

    private static void renderEyelids(GuiGraphics graphics, int width, int height, float partialTick,
        double intensity) {
        if (!DivingConfig.EYELID_EFFECTS.get()) {
            return;
        }
        // Scaled by intensity, so intensity below 1 never fully closes the eyes.
        double closure = eyeClosure(partialTick) * intensity;
        if (closure <= 0.0D) {
            return;
        }
        double open = 1.0D - closure;
        // 4-pixel columns whose lid edges follow an ellipse 0.65 of the screen width wide; at the
        // left edge normalized is about -0.77 and curve about 0.64, so even nearly open the upper
        // lid covers about 12% of the height there.
        for (int x = 0; x < width; x += 4) {
            double normalized = (x + 2.0D - width / 2.0D) / (width * 0.65D);
            double curve = Math.sqrt(Math.max(0.0D, 1.0D - normalized * normalized));
            int upper = (int) (height * 0.5D - height * 0.6D * open * curve);
            int lower = (int) (height * 0.5D + height * 0.56D * open * curve);
            // A 2-pixel half-alpha band softens each lid edge.
            if (upper > 0) {
                graphics.m_280509_(x, 0, Math.min(width, x + 4), upper, 0xFF000000);
                graphics.m_280509_(x, upper, Math.min(width, x + 4), upper + 2, 0x80000000);
            }
            if (lower < height) {
                graphics.m_280509_(x, lower, Math.min(width, x + 4), height, 0xFF000000);
                graphics.m_280509_(x, lower - 2, Math.min(width, x + 4), lower, 0x80000000);
            }
        }
    }

    /**
     * Fills, in 6-pixel bands, the area outside a screen-centred ellipse whose radii are fractions
     * of half the width and half the height; bands beyond the vertical radius get outer 0 and are
     * filled across the whole width.
     */
    private static void ellipseOutside(GuiGraphics graphics, int width, int height,
        double horizontalRadius, double verticalRadius, int color) {
        for (int yy = 0; yy < height; yy += 6) {
            double ny = (yy + 3.0D - height * 0.5D) / (height * 0.5D * verticalRadius);
            double outer = width * 0.5D * horizontalRadius * Math.sqrt(Math.max(0.0D, 1.0D - ny * ny));
            int left = (int) Math.max(0D, width * 0.5D - outer);
            int right = (int) Math.min(width, width * 0.5D + outer);
            if (left > 0) {
                graphics.m_280509_(0, yy, left, Math.min(height, yy + 6), color);
            }
            if (right < width) {
                graphics.m_280509_(right, yy, width, Math.min(height, yy + 6), color);
            }
        }
    }

    private static int color(int rgb, double alpha) {
        // Alpha is clamped to 0..1 and scaled into the top byte, for example 0.5 gives 127 (0x7F);
        // rgb must fit in 24 bits.
        return ((int) (Bounds.clamp(alpha, 0.0D, 1.0D) * 255.0D) << 24) | rgb;
    }

    private DivingVision() {
    }
}
