// Stand-in for Blaze3D's InputConstants: GLFW key codes and the keys a KeyMapping is bound to.
package com.mojang.blaze3d.platform;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public class InputConstants {
    public static final int KEY_SPACE = 32;
    public static final int KEY_A = 65;
    public static final int KEY_D = 68;
    public static final int KEY_S = 83;
    public static final int KEY_V = 86;
    public static final int KEY_W = 87;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_F5 = 294;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_LCONTROL = 341;

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        /**
         * This stub builds a new Key on every call, unlike Minecraft, which caches one Key per
         * code; equals and hashCode still match keys by type and value.
         */
        public Key getOrCreate(int keyCode) {
            return new Key(this, keyCode);
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        /** Printable keys show their character, as GLFW names them, and function keys their number; others are unnamed. */
        public Component getDisplayName() {
            if (type == Type.KEYSYM && value > KEY_SPACE && value < 97) {
                return Component.literal(String.valueOf((char) value).toUpperCase(Locale.ROOT));
            }
            if (type == Type.KEYSYM && value >= 290 && value <= 314) {
                return Component.literal("F" + (value - 289));
            }
            return Component.translatable("key.keyboard.unknown");
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key key && key.type == type && key.value == value;
        }

        @Override
        public int hashCode() {
            return type.hashCode() * 31 + value;
        }
    }
}
