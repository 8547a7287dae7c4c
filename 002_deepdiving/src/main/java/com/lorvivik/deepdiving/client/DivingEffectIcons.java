/*
 * Replaces the inventory text for each diving effect with a short translated name and a severity
 * word. It leaves icon drawing to the default renderer in both the inventory and the HUD. One
 * anonymous extension is registered for each entry in DivingEffects.ALL. Each time its text is
 * drawn, the entry's screen position is also passed to DivingRecovery.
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
import net.neoforged.neoforge.client.extensions.common.IClientMobEffectExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/** Short inventory effect labels with explicit symptom severity. */
final class DivingEffectIcons {
    static void register(RegisterClientExtensionsEvent event) {
        for (var effect : DivingEffects.ALL) {
            event.registerMobEffect(new IClientMobEffectExtensions() {
                @Override
                public boolean renderInventoryText(MobEffectInstance instance, EffectRenderingInventoryScreen<?> screen,
                                                   GuiGraphics graphics, int x, int y, int blitOffset) {
                    Font font = Minecraft.getInstance().font;
                    // Called on every text render before anything is drawn, so DivingRecovery sees
                    // where this entry currently sits on the screen.
                    DivingRecovery.track(instance, screen, x, y);
                    // Looks up the effect's description key with ".short" appended.
                    String name = Component.translatable(instance.getEffect().value().getDescriptionId() + ".short").getString();
                    boolean critical = instance.getEffect().equals(DivingEffects.BLACKOUT);
                    // Blackout always reads Unconscious, whatever its amplifier. For other
                    // effects, amplifier 0 is Mild, 1 Moderate, 2 Severe, and 3 or more Critical.
                    // For example, amplifier 2 on a non-blackout effect gives Severe.
                    String severity = critical ? "Unconscious" : instance.getAmplifier() >= 3 ? "Critical"
                            : instance.getAmplifier() >= 2 ? "Severe" : instance.getAmplifier() == 1 ? "Moderate" : "Mild";
                    // The name is cut to 88 pixels wide and starts 28 pixels right of x, leaving
                    // room for the icon.
                    graphics.drawString(font, font.plainSubstrByWidth(name, 88), x + 28, y + 6, 0xFFFFFF, true);
                    // Severe, Critical and Unconscious lines use the warm colour; Mild and
                    // Moderate use the grey-blue one.
                    graphics.drawString(font, severity, x + 28, y + 16,
                            critical || instance.getAmplifier() >= 2 ? 0xFFCD89 : 0xAFBDC6, false);
                    // Returning true tells NeoForge the text is already drawn, so the vanilla name
                    // and duration are not drawn over it.
                    return true;
                }
                @Override
                public boolean renderInventoryIcon(MobEffectInstance instance,
                                                   EffectRenderingInventoryScreen<?> screen,
                                                   GuiGraphics graphics, int x, int y, int blitOffset) {
                    // Returning false leaves the inventory icon to the default renderer.
                    return false;
                }
                @Override
                public boolean renderGuiIcon(MobEffectInstance instance, Gui gui, GuiGraphics graphics,
                                             int x, int y, float z, float alpha) {
                    // Returning false likewise leaves the HUD icon to the default renderer.
                    return false;
                }
            }, effect.value());
        }
    }

    private DivingEffectIcons() {}
}
