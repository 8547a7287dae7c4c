// Stand-in for Minecraft's Font: measures and wraps text with the advances of the default ASCII font.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;

    /** Advance of one glyph, with its 1-pixel spacing, as in the default font's ascii.png. */
    private static int advance(int codePoint) {
        return switch (codePoint) {
            case '!', '\'', ',', '.', ':', ';', 'i', '|' -> 2;
            case '`', 'l' -> 3;
            case ' ', 'I', 't', '[', ']' -> 4;
            case '"', '(', ')', '*', '<', '>', 'f', 'k', '{', '}' -> 5;
            case '@', '~' -> 7;
            // Every code point not listed, non-ASCII ones included, counts 6 here. Section-sign
            // formatting codes are also measured as glyphs. The game instead takes each glyph's
            // width from the loaded font and skips formatting codes when measuring.
            default -> 6;
        };
    }

    public int width(String text) {
        return text == null ? 0 : text.codePoints().map(Font::advance).sum();
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        int[] width = {0};
        text.accept((position, style, codePoint) -> {
            width[0] += advance(codePoint);
            return true;
        });
        return width[0];
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int width = 0;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            width += advance(codePoint);
            if (width > maxWidth) {
                return text.substring(0, i);
            }
            i += Character.charCount(codePoint);
        }
        return text;
    }

    /** Wraps the text into lines no wider than maxWidth, breaking at spaces where it can. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        // Every wrapped line gets the root component's style only (Style.EMPTY for other text).
        // The game's split keeps each part's own style across the breaks.
        Style style = text instanceof Component component ? component.getStyle() : Style.EMPTY;
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (width(rest) > maxWidth) {
                String fits = plainSubstrByWidth(rest, maxWidth);
                int space = fits.lastIndexOf(' ');
                int end = space > 0 ? space : Math.max(1, fits.length());
                lines.add(FormattedCharSequence.forward(rest.substring(0, end), style));
                rest = rest.substring(end).stripLeading();
            }
            lines.add(FormattedCharSequence.forward(rest, style));
        }
        return lines;
    }

    public String m_92834_(String a0, int a1) {
        return plainSubstrByWidth(a0, a1);
    }

    public List<FormattedCharSequence> m_92923_(FormattedText a0, int a1) {
        return split(a0, a1);
    }

    public int m_92895_(String a0) {
        return width(a0);
    }
}
