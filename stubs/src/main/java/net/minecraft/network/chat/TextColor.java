// Stand-in for Minecraft's TextColor: an RGB text colour.
package net.minecraft.network.chat;

public final class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value & 0xFFFFFF;
    }

    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb);
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor other && other.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        // Always hex here, unlike Minecraft, which prints a named colour by its name.
        return String.format("#%06X", value);
    }

    public int m_131265_() {
        return getValue();
    }
}
