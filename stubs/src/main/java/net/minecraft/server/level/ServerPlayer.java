// Stand-in for Minecraft's ServerPlayer: the server's side of the player; what it is sent is printed by the host.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.LoaderHooks;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final MinecraftServer f_8924_;
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    private int containerCounter;

    /**
     * Permission level is fixed at 4 here, unlike Minecraft's ServerPlayer, which gives the stack
     * the player's own permission level.
     */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = this.f_8924_ = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buf -> { });
    }

    /** Makes the server's menu, then hands it and the client's extra data to the loader (which opens the client's copy). */
    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
        extraDataWriter.accept(extraData);
        LoaderHooks.get().menuOpened(this, menu, provider.getDisplayName(), extraData);
        menu.setSynchronizer(SYNCHRONIZER);
        return OptionalInt.of(containerCounter);
    }

    /** How the open menu reaches the client (the game's containerSynchronizer). */
    private static final ContainerSynchronizer SYNCHRONIZER = new ContainerSynchronizer() {
        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            ServerPlayer.sendSlotChange(menu, slot, stack);
        }

        @Override
        public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
            ServerPlayer.sendDataChange(menu, id, value);
        }
    };

    /** A changed slot reaches the client, whose open menu with that id takes it (ClientboundContainerSetSlotPacket). */
    private static void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
        LocalPlayer local = Minecraft.getInstance().player;
        if (local != null && local.containerMenu != null && local.containerMenu != menu && local.containerMenu.containerId == menu.containerId
                && slot < local.containerMenu.slots.size()) {
            local.containerMenu.setItem(slot, 0, stack);
        }
    }

    /** A changed menu value reaches the client, whose open menu with that id takes it (ClientboundContainerSetDataPacket). */
    private static void sendDataChange(AbstractContainerMenu menu, int id, int value) {
        LocalPlayer local = Minecraft.getInstance().player;
        if (local != null && local.containerMenu != null && local.containerMenu.containerId == menu.containerId) {
            local.containerMenu.setData(id, value);
        }
    }

    /** The open menu sends its changed values each tick. */
    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
    }

    @Override
    public void closeContainer() {
        containerMenu.removed(this);
        super.closeContainer();
    }

    @Override
    public void die(DamageSource source) {
        // Only this player is shown the death message, built from the damage source, unlike
        // Minecraft, which takes it from the combat tracker and broadcasts it to the player list
        // when the death-message game rule allows.
        super.die(source);
        sendSystemMessage(source.getLocalizedDeathMessage(this));
    }

    @Override
    public boolean isCreative() {
        // Creative is read from the instabuild ability here, unlike Minecraft, which asks the
        // player's game mode.
        return getAbilities().instabuild;
    }

    public net.minecraft.commands.CommandSourceStack createCommandSourceStack() {
        return new net.minecraft.commands.CommandSourceStack(server, this, 4);
    }

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        server.showMessage(message, overlay);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        sendSystemMessage(message, actionBar);
    }

    public PlayerAdvancements m_8960_() {
        return getAdvancements();
    }

    public ServerLevel m_284548_() {
        return serverLevel();
    }
}
