// Stand-in for Minecraft's ResourceManager: the loaded resource packs.
package net.minecraft.server.packs.resources;

/**
 * Declares nothing here, unlike Minecraft's.
 */
public interface ResourceManager extends ResourceProvider {
}
