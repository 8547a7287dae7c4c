/*
 * Static drawing helpers for the dive computer panel. hud lays out one DivingPackets.Snapshot
 * inside a fixed 192 by 156 frame. It offsets the pose to the panel corner so later coordinates
 * are panel-relative, then fills rows of labels, scaled values, an ascent bar and the first
 * warning. Formatted strings come from DiveReadout.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.gas.GasMix;
import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.physiology.DiveComputerTools;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** Black display panel with clipped text, used to draw the dive computer HUD. */
final class OledDisplay {
    static final int WHITE = 0xF8FCFF, LABEL = 0xAFBDC6, ALERT = 0xFFD477;
    static final int HUD_WIDTH = 192, HUD_HEIGHT = 156;

    static void frame(GuiGraphics g, int x, int y, int w, int h) {
        CreatePanel.draw(g, x, y, w, h);
        // Two nested fills leave a near-black rim 3 pixels wide around the pure black screen area.
        g.m_280509_(x + 5, y + 3, x + w - 5, y + h - 8, 0xFF050708);
        g.m_280509_(x + 8, y + 6, x + w - 8, y + h - 11, 0xFF000000);
    }

    static void text(GuiGraphics g, String s, int x, int y, int width, int color) {
        Font font = Minecraft.m_91087_().f_91062_;
        g.m_280056_(font, font.m_92834_(s, width), x, y, color, false);
    }

    /**
     * The text is drawn at (0, 0) after the pose moves to (x, y) and scales, so the clip width is
     * divided by scale to keep its on-screen width: 112 at 1.6 leaves 70 text pixels.
     */
    static void value(GuiGraphics g, String s, int x, int y, float scale, int width) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1);
        text(g, s, 0, 0, (int) (width / scale), WHITE);
        g.m_280168_().m_85849_();
    }

    static void rule(GuiGraphics g, int x, int y, int w) {
        g.m_280509_(x, y, x + w, y + 1, 0xFF28343C);
    }

    static void ascentBar(GuiGraphics g, int x, int y, int w,
                          DivingPackets.Snapshot s) {
        g.m_280509_(x, y, x + w, y + 5, 0xFF26313A);
        // The bar's full width stands for twice the safe rate. The fill covers w * fraction / 2,
        // so a fraction of 1 reaches the white tick at w / 2 and anything above 1 turns amber.
        double fraction = DiveComputerTools.ascentFraction(s.ascent(), s.safeAscent());
        g.m_280509_(x, y, x + (int) (w * fraction / 2), y + 5,
                fraction > 1 ? 0xFFFFD477 : 0xFF99C9C6);
        g.m_280509_(x + w / 2, y - 2, x + w / 2 + 1, y + 7, 0xFFF8FCFF);
    }

    static void hud(GuiGraphics g, int x, int y, DivingPackets.Snapshot s) {
        frame(g, x, y, HUD_WIDTH, HUD_HEIGHT);
        // Every coordinate below is relative to (x, y) until the pose is restored at the end.
        g.m_280168_().m_85836_(); g.m_280168_().m_252880_(x, y, 0);
        text(g, "DIVE COMPUTER", 12, 9, 170, WHITE); rule(g, 12, 23, 168);
        text(g, "DEPTH / BLOCKS", 12, 29, 105, LABEL); text(g, "ATM", 137, 29, 40, LABEL);
        value(g, DiveReadout.format("%.1f", s.depth()), 12, 42, 1.6f, 112);
        value(g, DiveReadout.format("%.1f", s.pressure()), 137, 44, 1.2f, 45);
        text(g, "GAS TIME " + DiveReadout.gasTime(s), 12, 62, 168, WHITE);
        // With a ceiling above 0, this row shows the next stop in amber; otherwise it shows the
        // mix name built from oxygen and helium.
        text(g, s.ceiling() > 0 ? "NEXT " + DiveReadout.stopTime(s) : new GasMix(s.oxygen(), s.helium()).name(),
                12, 77, 168, s.ceiling() > 0 ? ALERT : LABEL);
        // NDL is divided by 60 into whole minutes, so 125 shows 2m; 3600 or more shows 60m+.
        text(g, s.ceiling() > 0 ? DiveReadout.format("STOP %.0f blocks", s.ceiling())
                                : "NDL " + (s.ndl() >= 3600 ? "60m+" : (s.ndl() / 60) + "m"),
                12, 92, 95, WHITE);
        text(g, DiveReadout.format("%+.1f b/s", s.ascent()), 118, 92, 65, WHITE);
        ascentBar(g, 12, 106, 168, s);
        // Amber when the ascent exceeds the safe rate or a stop is pending.
        text(g, DiveReadout.ascentStatus(s), 12, 118, 168,
                s.ascent() > s.safeAscent() || s.ceiling() > 0 ? ALERT : LABEL);
        List<String> warnings = DiveReadout.warnings(s);
        rule(g, 12, 130, 168);
        // Only the first warning is shown; the rest of the list has no row.
        text(g, warnings.isEmpty() ? "STATUS NORMAL" : warnings.get(0), 12, 136, 168,
                warnings.isEmpty() ? LABEL : ALERT);
        g.m_280168_().m_85849_();
    }

    private OledDisplay() {}
}
