// Stand-in for NeoForge's IClientItemExtensions: how an item renders on the client.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    static IClientItemExtensions of(Item item) {
        return ClientExtensionsManager.ITEM_EXTENSIONS.getOrDefault(item, DEFAULT);
    }

    /** The renderer of items whose model is "builtin/entity"; null here stands for the vanilla one. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
