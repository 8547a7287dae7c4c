// Stand-in for Minecraft's GuiGraphics: draws nothing (no GL context) but records every string drawn, at its
// on-screen position, so that an open screen can be printed; tooltips, drawn last and over everything, are kept apart.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Vector3f;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    private final List<DrawnText> drawnText = new ArrayList<>();
    private final List<String> tooltipLines = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, int uOffset, int vOffset, int uWidth, int vHeight) {
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, int width, int height, float uOffset, float vOffset,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        record(text, x, y, color);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, plain(text), x, y, color, dropShadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /** A tooltip's lines, drawn right of and above the cursor over everything else: recorded apart from the other text. */
    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) {
        // Only the lines' text is kept: the font and the cursor position are ignored, and nothing
        // is laid out. The game sizes and places the tooltip box from them.
        for (FormattedCharSequence line : lines) {
            tooltipLines.add(plain(line));
        }
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderTooltip(font, List.of(FormattedCharSequence.forward(text.getString(), text.getStyle())), mouseX, mouseY);
    }

    public void renderComponentTooltip(Font font, List<? extends FormattedText> lines, int mouseX, int mouseY) {
        List<FormattedCharSequence> sequences = new ArrayList<>();
        for (FormattedText line : lines) {
            sequences.add(FormattedCharSequence.forward(line.getString(), Style.EMPTY));
        }
        renderTooltip(font, sequences, mouseX, mouseY);
    }

    /** The strings drawn so far, in drawing order. */
    public List<DrawnText> drawnText() {
        return drawnText;
    }

    /** The lines of the tooltips drawn so far, in drawing order. */
    public List<String> tooltipLines() {
        return tooltipLines;
    }

    /** The strings drawn so far as lines of screen text: top to bottom, each row's strings left to right. */
    public List<String> textLines() {
        Map<Integer, List<DrawnText>> rows = new TreeMap<>();
        for (DrawnText text : drawnText) {
            // Strings are grouped into one row only when their recorded y values are equal, so a
            // string one pixel lower starts a new line. Within a row, strings are joined with two
            // spaces in x order. For example, "B" at (40, 10), "A" at (5, 10) and "C" at (5, 11)
            // give the lines "A  B" and "C".
            rows.computeIfAbsent(text.y(), row -> new ArrayList<>()).add(text);
        }
        List<String> lines = new ArrayList<>();
        for (List<DrawnText> row : rows.values()) {
            row.sort(Comparator.comparingInt(DrawnText::x));
            StringBuilder line = new StringBuilder();
            for (DrawnText text : row) {
                if (!line.isEmpty()) {
                    line.append("  ");
                }
                line.append(text.text());
            }
            lines.add(line.toString());
        }
        return lines;
    }

    private void record(String text, int x, int y, int color) {
        // The position is run through the current pose, rounded to whole pixels, and its z is
        // dropped. For example, after translating the pose by (10, 5), drawString at (2, 3)
        // records (12, 8).
        Vector3f position = pose.last().pose().transformPosition(x, y, 0.0F, new Vector3f());
        drawnText.add(new DrawnText(text, Math.round(position.x()), Math.round(position.y()), color));
    }

    private static String plain(FormattedCharSequence text) {
        StringBuilder builder = new StringBuilder();
        text.accept((position, style, codePoint) -> {
            builder.appendCodePoint(codePoint);
            return true;
        });
        return builder.toString();
    }

    /** One string as drawn: its text, on-screen position (after the pose) and colour. */
    public record DrawnText(String text, int x, int y, int color) {
    }

    public void m_280218_(ResourceLocation a0, int a1, int a2, int a3, int a4, int a5, int a6) {
        blit(a0, a1, a2, a3, a4, a5, a6);
    }

    public void m_280411_(ResourceLocation a0, int a1, int a2, int a3, int a4, float a5, float a6, int a7, int a8, int a9, int a10) {
        blit(a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
    }

    public int m_280056_(Font a0, String a1, int a2, int a3, int a4, boolean a5) {
        return drawString(a0, a1, a2, a3, a4, a5);
    }

    public int m_280649_(Font a0, FormattedCharSequence a1, int a2, int a3, int a4, boolean a5) {
        return drawString(a0, a1, a2, a3, a4, a5);
    }

    public void m_280509_(int a0, int a1, int a2, int a3, int a4) {
        fill(a0, a1, a2, a3, a4);
    }

    public int m_280206_() {
        return guiHeight();
    }

    public int m_280182_() {
        return guiWidth();
    }

    public PoseStack m_280168_() {
        return pose();
    }

    public void m_280666_(Font a0, List<? extends FormattedText> a1, int a2, int a3) {
        renderComponentTooltip(a0, a1, a2, a3);
    }

    public void m_280245_(Font a0, List<? extends FormattedCharSequence> a1, int a2, int a3) {
        renderTooltip(a0, a1, a2, a3);
    }
}
