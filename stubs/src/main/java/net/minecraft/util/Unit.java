// Stand-in for Minecraft's Unit: the single value of flag-like data components.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
