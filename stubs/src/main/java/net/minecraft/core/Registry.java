// Stand-in for Minecraft's Registry: ids mapped to values.
package net.minecraft.core;

public interface Registry<T> {
}
