// Stand-in for NeoForge's IMenuTypeExtension: menu types whose client side reads extra data (MenuType implements it).
package net.neoforged.neoforge.common.extensions;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.IContainerFactory;

public interface IMenuTypeExtension<T> {
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<>(factory, FeatureFlags.DEFAULT_FLAGS);
    }

    /** Makes the menu from the server's extra data; MenuType hands the data to an IContainerFactory. */
    @SuppressWarnings("unchecked")
    default T create(int windowId, Inventory playerInv, RegistryFriendlyByteBuf extraData) {
        return (T) ((MenuType<?>) this).create(windowId, playerInv);
    }
}
