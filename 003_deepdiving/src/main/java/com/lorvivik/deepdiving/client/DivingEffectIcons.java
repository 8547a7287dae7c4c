/*
 * Supplies a Forge client extension for diving effects that replaces their inventory text with a
 * short translated name and a severity word, while leaving both icons to the default drawing. The
 * inventory icon hook first hands the effect, screen and position to DivingRecovery.track, so that
 * class sees each effect the inventory lays out.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.physiology.DivingEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.client.extensions.common.IClientMobEffectExtensions;

public final class DivingEffectIcons {
    public static IClientMobEffectExtensions extension() {
        return new IClientMobEffectExtensions() {
            @Override public boolean renderInventoryText(MobEffectInstance effect,
                    EffectRenderingInventoryScreen<?> screen, GuiGraphics graphics,
                    int x, int y, int z) {
                Font font = Minecraft.m_91087_().f_91062_;
                // The label key is the effect's m_19481_ key with .short appended.
                String raw = Component.m_237115_(effect.m_19544_().m_19481_()
                        + ".short").getString();
                boolean unconscious = effect.m_19544_().equals(DivingEffects.BLACKOUT.get());
                // An m_19564_ value of 0 or below reads Mild, 1 Moderate, 2 Severe, and 3 and up
                // Critical; the BLACKOUT effect reads Unconscious whatever its level.
                String severity = unconscious ? "Unconscious" : effect.m_19564_() >= 3 ? "Critical" :
                        effect.m_19564_() >= 2 ? "Severe" : effect.m_19564_() == 1 ? "Moderate" : "Mild";
                int textWidth = 88;
                graphics.m_280056_(font, font.m_92834_(raw, textWidth),
                        x + 28, y + 6, 0xFFFFFF, true);
                graphics.m_280056_(font, severity, x + 28, y + 16,
                        unconscious || effect.m_19564_() >= 2 ? 0xFFCD89 : 0xAFBDC6, false);
                return true;
            }
            @Override public boolean renderInventoryIcon(MobEffectInstance effect,
                    EffectRenderingInventoryScreen<?> screen, GuiGraphics graphics,
                    int x, int y, int z) {
                DivingRecovery.track(effect, screen, x, y);
                // Returning false lets the default icon still be drawn.
                return false;
            }
            @Override public boolean renderGuiIcon(MobEffectInstance effect, Gui gui,
                    GuiGraphics graphics, int x, int y, float z, float alpha) {
                return false;
            }
        };
    }

    private DivingEffectIcons() {}
}
