// Stand-in for Minecraft's ResourceProvider: where resources are read from.
package net.minecraft.server.packs.resources;

/**
 * No getResource here, unlike Minecraft's.
 */
public interface ResourceProvider {
}
