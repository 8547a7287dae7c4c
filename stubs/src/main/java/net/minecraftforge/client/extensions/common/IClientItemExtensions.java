// Stand-in for Forge's IClientItemExtensions: how an item renders on the client.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IClientItemExtensions {
    /** The renderer of items whose model is "builtin/entity"; null here stands for the vanilla one. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
