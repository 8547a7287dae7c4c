// Stand-in only (no Minecraft counterpart): where the game's classes call into the loader, which posts its events
// there (NeoForge or Forge). The host installs its hooks; without them the game behaves as vanilla.
package net.minecraft.server;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class LoaderHooks {
    private static LoaderHooks current = new LoaderHooks();

    public static LoaderHooks get() {
        return current;
    }

    public static void install(LoaderHooks hooks) {
        current = hooks;
    }

    /** A player's tick starts ({@code pre}) or ends. */
    public void playerTick(Player player, boolean pre) {
    }

    /** The client's player took this tick's movement input from the keys (the loader's MovementInputUpdateEvent): listeners may change it. */
    public void movementInputUpdate(Player player, Input input) {
    }

    /** A living entity breathes: answers whether it can breathe and how much air it loses or regains this tick. */
    public Breath breathe(LivingEntity entity, boolean canBreathe, int consumeAir, int refillAir) {
        return new Breath(canBreathe, consumeAir, refillAir);
    }

    /** Damage is about to be dealt: answers the amount to deal, or a negative amount to cancel it. */
    public float incomingDamage(LivingEntity entity, DamageSource source, float amount) {
        return amount;
    }

    /** A menu was opened for a player: the client makes its copy from the extra data and opens the screen registered for the menu type. */
    public void menuOpened(ServerPlayer player, AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf extraData) {
        openClientMenu(menu.getType(), menu.containerId, title, extraData);
    }

    private static <T extends AbstractContainerMenu> void openClientMenu(MenuType<T> type, int windowId, Component title, RegistryFriendlyByteBuf extraData) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer local = minecraft.player;
        MenuScreens.getScreenFactory(type).ifPresent(factory -> {
            var screen = factory.create(type.create(windowId, local.getInventory(), extraData), local.getInventory(), title);
            local.containerMenu = screen.getMenu();
            minecraft.setScreen(screen);
        });
    }

    /** A player uses a hand on a block (the loader's RightClickBlock event): the result when a listener cancelled the use, else null. */
    public InteractionResult rightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitResult) {
        return null;
    }

    /** A player is about to break a block (the loader's BreakEvent): whether a listener cancelled the break. */
    public boolean breakBlock(ServerPlayer player, BlockPos pos, BlockState state) {
        return false;
    }

    /** A player uses the item in a hand (the loader's RightClickItem event): the result when a listener cancelled the use, else null. */
    public InteractionResult rightClickItem(Player player, InteractionHand hand) {
        return null;
    }

    /** The sound engine is about to play a sound (the loader's PlaySoundEvent): the sound to play instead, or null to drop it. */
    public SoundInstance playSound(SoundInstance sound) {
        return sound;
    }

    /** The HUD is drawn over a frame (Gui.render): the loader posts its render events around the layers the mods registered. */
    public void renderGui(GuiGraphics graphics, DeltaTracker deltaTracker) {
    }

    public record Breath(boolean canBreathe, int consumeAir, int refillAir) {
    }
}
