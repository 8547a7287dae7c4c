// Stand-in for Minecraft's PreparableReloadListener: something that reloads with the resources.
package net.minecraft.server.packs.resources;

/**
 * No reload method here, unlike Minecraft's.
 */
public interface PreparableReloadListener {
    default String getName() {
        return getClass().getSimpleName();
    }
}
