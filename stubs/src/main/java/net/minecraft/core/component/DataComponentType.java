// Stand-in for Minecraft's DataComponentType: a typed item component.
package net.minecraft.core.component;

public class DataComponentType<T> {
}
