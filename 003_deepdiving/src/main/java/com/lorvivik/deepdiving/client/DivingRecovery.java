/*
 * Shows a wrapped tooltip of an effect's cause and recovery text when the mouse is over an effect
 * row on an inventory screen. track records each row's screen, effect, position and height as it
 * is drawn; wideTooltip runs after the screen renders, tests the mouse against those rectangles,
 * draws a tooltip for the first hit and empties the list, so rows must be tracked again every
 * frame.
 */
package com.lorvivik.deepdiving.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Shows a structured cause/recovery tooltip when hovering effect rows. */
@Mod.EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class DivingRecovery {
    /**
     * Hit rectangle for one effect row on a given screen, recorded during that frame's drawing.
     */
    private record Hover(EffectRenderingInventoryScreen<?> screen, MobEffectInstance effect,
                         int x, int y, int height) {
    }
    private static final List<Hover> hovers = new ArrayList<>();

    /**
     * Two translation lines built from the effect's m_19481_ key with .cause and .recovery
     * appended: the cause in gray, the recovery in white.
     */
    public static List<Component> description(MobEffect effect) {
        String key = effect.m_19481_();
        return List.of(Component.m_237115_(key + ".cause").m_130940_(ChatFormatting.GRAY),
            Component.m_237115_(key + ".recovery").m_130940_(ChatFormatting.WHITE));
    }

    static void track(MobEffectInstance effect, EffectRenderingInventoryScreen<?> screen, int x,
        int y) {
        int count = Minecraft.m_91087_().f_91074_.m_21220_().size();
        // Rows shrink when more than five effects are listed so they share 132 pixels: 7 effects
        // give 132 / 6 = 22, five or fewer give 33.
        int height = count > 5 ? 132 / (count - 1) : 33;
        hovers.add(new Hover(screen, effect, x, y, height));
    }

    @SubscribeEvent
    public static void wideTooltip(ScreenEvent.Render.Post event) {
        for (Hover hover : hovers) {
            // The hit width is 120, or 32 when hover.screen.f_96543_ minus x is under 120.
            if (event.getScreen() != hover.screen || event.getMouseX() < hover.x
                || event.getMouseX() >= hover.x
                + (hover.screen.f_96543_ - hover.x < 120 ? 32 : 120)
                || event.getMouseY() < hover.y
                || event.getMouseY() >= hover.y + hover.height) {
                continue;
            }
            Font font = Minecraft.m_91087_().f_91062_;
            List<FormattedCharSequence> lines = new ArrayList<>();
            lines.add(hover.effect.m_19544_().m_19482_().m_7532_());
            for (Component line : description(hover.effect.m_19544_())) {
                // Each description line is wrapped at 240 pixels under the effect name.
                lines.addAll(font.m_92923_(line, 240));
            }
            event.getGuiGraphics().m_280245_(font, lines, event.getMouseX(), event.getMouseY());
            break;
        }
        // Cleared after every render, hit or not, so stale rectangles never carry into the next
        // frame.
        hovers.clear();
    }

    private DivingRecovery() {
    }
}
