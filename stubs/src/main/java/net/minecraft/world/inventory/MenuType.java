// Stand-in for Minecraft's MenuType: makes a menu of one kind.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.network.IContainerFactory;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;

public class MenuType<T extends AbstractContainerMenu> implements IForgeMenuType<T>, IMenuTypeExtension<T> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        // requiredFeatures is dropped here, while Minecraft's MenuType keeps it for
        // requiredFeatures().
        this.constructor = constructor;
    }

    public T create(int containerId, Inventory inventory) {
        return constructor.create(containerId, inventory);
    }

    /** Forge's IForgeMenuType: the client's menu, read from the server's extra data when the type was made from an IContainerFactory. */
    @Override
    public T create(int windowId, Inventory playerInv, FriendlyByteBuf extraData) {
        return constructor instanceof IContainerFactory<T> factory ? factory.create(windowId, playerInv, extraData) : create(windowId, playerInv);
    }

    /** NeoForge's IMenuTypeExtension: the same, for a type made from NeoForge's IContainerFactory. */
    @Override
    public T create(int windowId, Inventory playerInv, RegistryFriendlyByteBuf extraData) {
        return constructor instanceof net.neoforged.neoforge.network.IContainerFactory<T> factory
                ? factory.create(windowId, playerInv, extraData) : create(windowId, playerInv, (FriendlyByteBuf) extraData);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
