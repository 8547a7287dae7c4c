/*
 * Draws 2D overlays for diving conditions: a dark tunnel for hypoxia, blood rings, droplets and a
 * red flash for pressure injury and shock, tinted bands when the post-process shader did not run,
 * and closing eyelids. tick() smooths oxygen and injury from DivingPostProcess.visualSnapshot and
 * advances a clock, and render() draws from that smoothed state each frame. The static state is
 * cleared by reset(), which DivingPostProcess also calls when a session changes.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.diving.DiverService;
import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.physiology.DiveDynamics;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public final class DivingVision {
	private DivingVision() {
	}

	/**
	 * Smoothed oxygenation, starting at 100 like reset().
	 */
	private static double oxygen = 100.0;
	private static double injury;
	private static double shock;
	/**
	 * Grows 0.05 per tick; adding partialTick / 20 gives a continuous time that advances 1.0 every
	 * 20 ticks.
	 */
	private static double clock;

	public static void reset() {
		oxygen = 100.0;
		injury = 0.0;
		shock = 0.0;
		clock = 0.0;
	}

	public static void tick() {
		Minecraft client = Minecraft.getInstance();
		if (client.player == null || !client.player.isAlive()) {
			reset();
			return;
		}
		if (client.isPaused()) {
			return;
		}
		var snapshot = DivingPostProcess.visualSnapshot();
		if (snapshot == null) {
			reset();
			return;
		}
		// Moves 18% of the gap each tick: oxygen 100 heading to 40 becomes 100 + (40 − 100) × 0.18
		// = 89.2.
		oxygen += (snapshot.oxygenation() - oxygen) * 0.18;
		injury += (snapshot.pressureInjury() - injury) * 0.18;
		// A new shock peak takes effect at once, then decays by 8% per tick: 1.0, 0.92, 0.8464.
		shock = Math.max(snapshot.pressureShock() / 100.0, shock * 0.92);
		clock += 0.05;
	}

	public static double severity() {
		return DiveDynamics.hypoxia(oxygen);
	}

	public static double pressureSeverity() {
		// Injury 50 and shock 0.5 give 0.5 + 0.3 = 0.8; the sum is clamped to 0..1.
		return Math.clamp(injury / 100.0 + shock * 0.6, 0, 1);
	}

	public static double eyeClosure(float partialTick) {
		var data = DivingPostProcess.visualSnapshot();
		if (data != null && DivingConfig.REDUCED_MOTION.get()) {
			// Reduced motion replaces the animated blink with a steady value: fully closed on
			// blackout, otherwise severity minus 0.25, floored at 0.
			return (data.warnings() & DiverService.BLACKOUT) != 0 ? 1.0 : Math.max(0, severity() - 0.25);
		}
		return data == null ? 0
			: DiveDynamics.eyelidClosure(clock + partialTick / 20.0f, severity(), (data.warnings() & DiverService.BLACKOUT) != 0);
	}

	public static void render(GuiGraphics graphics, float partialTick) {
		DivingPackets.Snapshot data = DivingPostProcess.visualSnapshot();
		Minecraft client = Minecraft.getInstance();
		if (data == null || client.player == null || !client.player.isAlive()
			|| !DivingConfig.VISUAL_EFFECTS.get()) {
			return;
		}
		// Live data for a player who is not diving is skipped; a preview snapshot is a different
		// object, so it still draws.
		if (!DiverService.active(client.player) && !Boolean.getBoolean("deepdiving.visualQa")
			&& !Boolean.getBoolean("deepdiving.shaderQa") && data == ClientRegistration.snapshot) {
			return;
		}
		double intensity = DivingConfig.EFFECT_INTENSITY.get();
		if (intensity == 0) {
			return;
		}
		double hypoxia = severity();
		double pressure = pressureSeverity();

		int screenWidth = graphics.guiWidth();
		int screenHeight = graphics.guiHeight();
		double motion = clock + partialTick / 20.0f;
		// Layers are drawn in order, so the eyelids drawn last cover the others.
		renderHypoxia(graphics, screenWidth, screenHeight, hypoxia, intensity);
		renderPressureInjury(graphics, screenWidth, screenHeight, pressure, intensity, motion);
		renderFallbackConditions(graphics, screenWidth, screenHeight, partialTick, motion);
		renderEyelids(graphics, screenWidth, screenHeight, partialTick, intensity);
	}

	private static void renderHypoxia(GuiGraphics graphics, int screenWidth, int screenHeight,
		double hypoxia, double intensity) {
		if (hypoxia <= 0.01) {
			return;
		}
		for (int ring = 0; ring < 5; ring++) {
			// The clear ellipse shrinks as hypoxia grows: radius 1.36 at hypoxia 0 and 0.48 at
			// hypoxia 1. Five rings 0.045 apart stack their alpha toward the edges.
			double radius = 1.36 - hypoxia * 0.88 + ring * 0.045;
			int ringColor = color(0x000000, 0.09 * intensity * hypoxia);
			ellipseOutside(graphics, screenWidth, screenHeight, radius, radius, ringColor);
		}
		int tunnelVision = color(0x000000, hypoxia * 0.10 * intensity);
		graphics.fill(0, 0, screenWidth, screenHeight, tunnelVision);
	}

	private static void renderPressureInjury(GuiGraphics graphics, int screenWidth, int screenHeight,
		double pressure, double intensity, double time) {
		if (pressure <= 0.01 || !DivingConfig.BLOOD_EFFECTS.get()) {
			return;
		}
		// Pulses between 0.56 and 1.0, or holds at 0.85 under reduced motion.
		double pulse = DivingConfig.REDUCED_MOTION.get() ? 0.85 : 0.78 + 0.22 * Math.sin(time * 5.2);
		for (int ring = 0; ring < 5; ring++) {
			double radius = 0.84 + ring * 0.05;
			int bloodRing = color(0x650812, pressure * 0.13 * pulse * intensity);
			ellipseOutside(graphics, screenWidth, screenHeight, radius, 0.88 + ring * 0.05, bloodRing);
		}
		for (int i = 0; i < 18; i++) {
			// Positions come only from i, so the 18 droplets stay fixed between frames. Even i sit
			// in the left 2–19% of the width, odd i in the right 81–98%.
			double lateral = Math.sin(i * 83.17) * 0.5 + 0.5;
			double forward = Math.cos(i * 2.399963 + 0.75) * 0.5 + 0.5;
			int side = i % 2 == 0 ? (int) (screenWidth * (0.02 + lateral * 0.17))
				: (int) (screenWidth * (0.81 + lateral * 0.17));
			int top = (int) (screenHeight * forward);
			int radius = 2 + i % 5;
			// Fills a disc row by row; each half-width comes from the circle equation.
			for (int dy = -radius; dy <= radius; dy++) {
				int span = (int) Math.sqrt(radius * radius - dy * dy);
				int dropletBlood = color(0x790511, pressure * 0.82 * intensity);
				graphics.fill(side - span, top + dy, side + span + 1, top + dy + 1, dropletBlood);
			}
			int streakBlood = color(0x55050D, pressure * 0.65 * intensity);
			// A streak 1 or 2 pixels wide runs below each droplet, growing longer with pressure.
			graphics.fill(side, top + radius, side + 1 + i % 2,
				top + radius + (int) (lateral * 18.0 * pressure), streakBlood);
		}
		if (shock > 0.02) {
			int flash = color(0xA31520, Math.min(0.45, shock * 0.45) * intensity);
			graphics.fill(0, 0, screenWidth, screenHeight, flash);
		}
	}

	private static void renderFallbackConditions(GuiGraphics graphics, int screenWidth, int screenHeight,
		float partialTick, double time) {
		var fallback = DivingPostProcess.fallbackLevels(partialTick);
		// fallbackLevels is NONE on frames where the shader ran, so this usually returns early
		// then.
		if (fallback.narcosis() <= 0.01 && fallback.toxicity() <= 0.01 && fallback.decompression() <= 0.01) {
			return;
		}
		double pulse = DivingConfig.REDUCED_MOTION.get() ? 1.0 : 0.85 + 0.15 * Math.sin(time * 1.3);
		for (int ring = 0; ring < 4; ring++) {
			double radius = 0.94 + ring * 0.06;
			int narcosisBand = color(0x273B58, fallback.narcosis() * 0.05 * pulse);
			ellipseOutside(graphics, screenWidth, screenHeight, radius, radius, narcosisBand);
			int toxicityBand = color(0x55401F, fallback.toxicity() * 0.035 * pulse);
			ellipseOutside(graphics, screenWidth, screenHeight, radius, radius, toxicityBand);
			int decompressionBand = color(0x170F17, fallback.decompression() * 0.05 * pulse);
			ellipseOutside(graphics, screenWidth, screenHeight, radius, radius, decompressionBand);
		}
	}

	private static void renderEyelids(GuiGraphics graphics, int screenWidth, int screenHeight,
		float partialTick, double intensity) {
		if (!DivingConfig.EYELID_EFFECTS.get()) {
			return;
		}
		double closure = eyeClosure(partialTick);
		closure *= intensity;
		if (closure <= 0) {
			return;
		}
		double open = 1.0 - closure;
		// Works in 4-pixel columns along an elliptical lid profile. With closure 0 the centre
		// column's top edge is 0.5h − 0.6h = −0.1h, so nothing is filled there; only closure
		// brings the lids on screen.
		for (int x = 0; x < screenWidth; x += 4) {
			double normalized = (x + 2.0 - screenWidth / 2.0) / (screenWidth * 0.65);
			double curve = Math.sqrt(Math.max(0, 1.0 - normalized * normalized));
			int top = (int) (screenHeight * 0.50 - screenHeight * 0.60 * open * curve);
			int bottom = (int) (screenHeight * 0.50 + screenHeight * 0.56 * open * curve);
			if (top > 0) {
				graphics.fill(x, 0, Math.min(screenWidth, x + 4), top, 0xFF000000);
				// A 2-pixel half-transparent fringe softens each lid edge.
				graphics.fill(x, top, Math.min(screenWidth, x + 4), top + 2, 0x80000000);
			}
			if (bottom < screenHeight) {
				graphics.fill(x, bottom, Math.min(screenWidth, x + 4), screenHeight, 0xFF000000);
				graphics.fill(x, bottom - 2, Math.min(screenWidth, x + 4), bottom, 0x80000000);
			}
		}
	}

	/**
	 * Fills everything outside a screen-centred ellipse in 6-pixel bands; the radii are fractions
	 * of half the width and height. Bands beyond the vertical radius have no inside and are filled
	 * edge to edge.
	 */
	private static void ellipseOutside(GuiGraphics graphics, int screenWidth, int screenHeight,
		double horizontalRadius, double verticalRadius, int color) {
		for (int y = 0; y < screenHeight; y += 6) {
			double vertical = (y + 3.0 - screenHeight * 0.5) / (screenHeight * 0.5 * verticalRadius);
			double inside = screenWidth * 0.5 * horizontalRadius
				* Math.sqrt(Math.max(0, 1.0 - vertical * vertical));
			int left = (int) Math.max(0, screenWidth * 0.5 - inside);
			int right = (int) Math.min(screenWidth, screenWidth * 0.5 + inside);
			if (left > 0) {
				graphics.fill(0, y, left, Math.min(screenHeight, y + 6), color);
			}
			if (right < screenWidth) {
				graphics.fill(right, y, screenWidth, Math.min(screenHeight, y + 6), color);
			}
		}
	}

	private static int color(int rgb, double alpha) {
		// Alpha is clamped to 0..1 and scaled into the top byte: 0.5 gives 127, that is 0x7F000000
		// | rgb; rgb must fit in 24 bits.
		return (int) (Math.clamp(alpha, 0.0, 1.0) * 255.0) << 24 | rgb;
	}
}
