/*
 * Static drawing helpers for the dive computer's OLED-style panel: a framed black screen, clipped
 * text, scaled values, divider rules and an ascent-rate bar. hud combines them into a 192 by 156
 * readout of one DivingPackets snapshot, translating the pose so every coordinate is relative to
 * the panel's corner and popping it afterwards. Text wording and number formatting come from
 * DiveReadout.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.gas.GasMix;
import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.physiology.DiveComputerTools;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

final class OledDisplay {
    static final int WHITE = 0xF8FCFF, LABEL = 0xAFBDC6, ALERT = 0xFFD477;
    static final int HUD_WIDTH = 192, HUD_HEIGHT = 156;

    static void frame(GuiGraphics g, int x, int y, int width, int height) {
        CreatePanel.draw(g, x, y, width, height);
        // Two nested fills leave a thin near-black border around the pure black screen area.
        g.fill(x + 5, y + 3, x + width - 5, y + height - 8, 0xFF050708);
        g.fill(x + 8, y + 6, x + width - 8, y + height - 11, 0xFF000000);
    }

    static void text(GuiGraphics g, String value, int x, int y, int width, int color) {
        Font font = Minecraft.getInstance().font;
        g.drawString(font, font.plainSubstrByWidth(value, width), x, y, color, false);
    }

    static void value(GuiGraphics g, String value, int x, int y, float scale, int width) {
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(scale, scale, 1);
        // The clip width is divided by the scale so the clipped text still fits once scaled: 112
        // pixels at 1.6 allows 70 unscaled pixels.
        text(g, value, 0, 0, (int) (width / scale), WHITE);
        g.pose().popPose();
    }

    static void rule(GuiGraphics g, int x, int y, int width) {
        g.fill(x, y, x + width, y + 1, 0xFF28343C);
    }

    static void ascentBar(GuiGraphics g, int x, int y, int width, DivingPackets.Snapshot s) {
        g.fill(x, y, x + width, y + 5, 0xFF26313A);
        double ascent = DiveComputerTools.ascentFraction(s.ascent(), s.safeAscent());
        // The bar's half-width stands for a fraction of 1, so reaching the centre tick means the
        // safe ascent rate; above that the fill turns amber.
        g.fill(x, y, x + (int) (width * ascent / 2), y + 5,
                ascent > 1 ? 0xFFFFD477 : 0xFF99C9C6);
        // White tick at the middle marks the safe-rate point.
        g.fill(x + width / 2, y - 2, x + width / 2 + 1, y + 7, 0xFFF8FCFF);
    }

    static void hud(GuiGraphics g, int x, int y, DivingPackets.Snapshot s) {
        frame(g, x, y, HUD_WIDTH, HUD_HEIGHT);
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        text(g, "DIVE COMPUTER", 12, 9, 170, WHITE);
        rule(g, 12, 23, 168);
        text(g, "DEPTH / BLOCKS", 12, 29, 105, LABEL);
        text(g, "ATM", 137, 29, 40, LABEL);
        value(g, DiveReadout.format("%.1f", s.depth()), 12, 42, 1.6F, 112);
        value(g, DiveReadout.format("%.1f", s.pressure()), 137, 44, 1.2F, 45);
        text(g, "GAS TIME " + DiveReadout.gasTime(s), 12, 62, 168, WHITE);
        // While a stop ceiling exists, this line shows the next stop's time in amber; otherwise it
        // names the breathing mix.
        text(g, s.ceiling() > 0 ? "NEXT " + DiveReadout.stopTime(s) : new GasMix(s.oxygen(), s.helium()).name(),
                12, 77, 168, s.ceiling() > 0 ? ALERT : LABEL);
        text(g, s.ceiling() > 0 ? DiveReadout.format("STOP %.0f blocks", s.ceiling())
                : "NDL " + (s.ndl() >= 3600 ? "60m+" : s.ndl() / 60 + "m"), 12, 92, 95, WHITE);
        text(g, DiveReadout.format("%+.1f b/s", s.ascent()), 118, 92, 65, WHITE);
        ascentBar(g, 12, 106, 168, s);
        text(g, DiveReadout.ascentStatus(s), 12, 118, 168,
                s.ascent() > s.safeAscent() || s.ceiling() > 0 ? ALERT : LABEL);
        List<String> warnings = DiveReadout.warnings(s);
        rule(g, 12, 130, 168);
        // Only the first warning fits; the rest are not shown.
        text(g, warnings.isEmpty() ? "STATUS NORMAL" : warnings.getFirst(), 12, 136, 168,
                warnings.isEmpty() ? LABEL : ALERT);
        g.pose().popPose();
    }

    private OledDisplay() {}
}
