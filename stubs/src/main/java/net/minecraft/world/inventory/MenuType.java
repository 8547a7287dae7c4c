// Stand-in for Minecraft's MenuType: makes a menu of one kind.
package net.minecraft.world.inventory;

public class MenuType<T> {
}
