/*
 * Extends diving-effect tooltips with translated cause and recovery lines, and draws a wider panel
 * when a diving effect row on an inventory screen is hovered. track() records each row as the
 * screen draws it. After the screen renders, wideTooltip hit-tests the mouse against those rows,
 * draws at most one panel, and clears the list so rows are tracked again each frame.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.physiology.DivingEffects;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.GatherEffectScreenTooltipsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

/** Adds cause and recovery text to the tooltips of diving effects. */
@EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class DivingRecovery {
	/**
	 * The screen, effect and on-screen rectangle of one drawn effect row; the row width is fixed
	 * at 120 in wideTooltip.
	 */
	private record Hover(EffectRenderingInventoryScreen<?> screen, MobEffectInstance effect,
		int x, int y, int height) {
	}

	private static final List<Hover> hovers = new ArrayList<>();

	private DivingRecovery() {
	}

	/**
	 * The keys are the effect's description id with ".cause" (gray) and ".recovery" (white)
	 * appended.
	 */
	public static List<Component> description(Holder<MobEffect> effect) {
		String base = effect.value().getDescriptionId();
		return List.of(Component.translatable(base + ".cause").withStyle(ChatFormatting.GRAY),
			Component.translatable(base + ".recovery").withStyle(ChatFormatting.WHITE));
	}

	// Remember the drawn effect row so the next screen frame can render a
	// multi-line instructions panel when it is hovered.
	static void track(MobEffectInstance instance, EffectRenderingInventoryScreen<?> screen, int x, int y) {
		int shown = Minecraft.getInstance().player.getActiveEffects().size();
		// Rows are 33 high for up to five effects; beyond that, 132 is divided by the gaps, so
		// seven effects give 132 / 6 = 22 (integer division).
		int height = shown > 5 ? 132 / (shown - 1) : 33;
		hovers.add(new Hover(screen, instance, x, y, height));
	}

	// For diving effects, drops the second tooltip line of infinite effects and
	// appends the cause and recovery lines.
	@SubscribeEvent
	public static void compactTooltip(GatherEffectScreenTooltipsEvent event) {
		var effect = event.getEffectInstance().getEffect();
		if (DivingEffects.ALL.contains(effect)) {
			if (event.getEffectInstance().isInfiniteDuration() && event.getTooltip().size() > 1) {
				event.getTooltip().remove(1);
			}
			event.getTooltip().addAll(description(effect));
		}
	}

	@SubscribeEvent
	public static void wideTooltip(ScreenEvent.Render.Post event) {
		// Only the first row under the mouse gets a panel.
		for (Hover hover : hovers) {
			if (event.getScreen() != hover.screen || event.getMouseX() < hover.x
				|| event.getMouseX() >= hover.x + 120 || event.getMouseY() < hover.y
				|| event.getMouseY() >= hover.y + hover.height) {
				continue;
			}
			Font font = Minecraft.getInstance().font;
			List<FormattedCharSequence> lines = new ArrayList<>();
			lines.add(hover.effect.getEffect().value().getDisplayName().getVisualOrderText());
			for (Component line : description(hover.effect.getEffect())) {
				// Cause and recovery text wraps at 240 pixels; the name line stays unwrapped.
				lines.addAll(font.split(line, 240));
			}
			event.getGuiGraphics().renderTooltip(font, lines, event.getMouseX(), event.getMouseY());
			break;
		}
		// Cleared after every frame, matched or not, so rows from earlier frames or other screens
		// never respond.
		hovers.clear();
	}
}
