// Stand-in for Minecraft's BlockEntityType: makes the block entity of some blocks.
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T> {
}
