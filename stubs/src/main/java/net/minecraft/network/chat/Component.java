// Stand-in for Minecraft's Component: chat text, literal or translated through the loaded lang files.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends com.mojang.brigadier.Message, FormattedText {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    String getString();

    Style getStyle();

    /** The text as one styled line. */
    default net.minecraft.util.FormattedCharSequence getVisualOrderText() {
        return net.minecraft.util.FormattedCharSequence.forward(getString(), getStyle());
    }

    default MutableComponent copy() {
        // Returns an empty literal holding this component as its only sibling, unlike Minecraft's
        // copy, which copies the content, style and siblings themselves.
        return Component.literal("").append(this);
    }

    public default Style m_7383_() {
        return getStyle();
    }

    public default FormattedCharSequence m_7532_() {
        return getVisualOrderText();
    }

    public static MutableComponent m_237113_(String a0) {
        return Component.literal(a0);
    }

    public static MutableComponent m_237115_(String a0) {
        return translatable(a0);
    }

    public static MutableComponent m_237110_(String a0, Object... a1) {
        return Component.translatable(a0, a1);
    }
}
