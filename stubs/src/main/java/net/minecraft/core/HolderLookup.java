// Stand-in for Minecraft's HolderLookup: what saved data and codecs may look registries up in.
package net.minecraft.core;

public interface HolderLookup {
    /**
     * Has no methods here; Minecraft's Provider offers registry lookups.
     */
    interface Provider {
    }
}
