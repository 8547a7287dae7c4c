// Stand-in for Minecraft's Style: colour and formatting of a text.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class));
    private final Integer color;
    private final Set<ChatFormatting> formats;

    private Style(Integer color, Set<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    public Style applyFormat(ChatFormatting format) {
        Set<ChatFormatting> next = formats.isEmpty() ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        next.add(format);
        return new Style(format.getColor() != null ? format.getColor() : color, next);
    }

    public Style withColor(int color) {
        return new Style(color, formats);
    }

    public Style withColor(ChatFormatting format) {
        return applyFormat(format);
    }

    public Style withBold(Boolean bold) {
        // A false value leaves existing bold in place and null fails on unboxing, unlike
        // Minecraft, which stores the given value.
        return bold ? applyFormat(ChatFormatting.BOLD) : this;
    }

    public Style withItalic(Boolean italic) {
        return italic ? applyFormat(ChatFormatting.ITALIC) : this;
    }

    public Integer getColorValue() {
        return color;
    }

    public TextColor getColor() {
        return color == null ? null : TextColor.fromRgb(color);
    }

    public boolean isBold() {
        return formats.contains(ChatFormatting.BOLD);
    }

    public TextColor m_131135_() {
        return getColor();
    }
}
