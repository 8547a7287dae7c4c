// Stand-in only (no Minecraft counterpart): where the game's classes call into the loader, which posts its events
// there (NeoForge or Forge). The host installs its hooks; without them the game behaves as vanilla.
package net.minecraft.server;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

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

    /** A living entity breathes: answers whether it can breathe and how much air it loses or regains this tick. */
    public Breath breathe(LivingEntity entity, boolean canBreathe, int consumeAir, int refillAir) {
        return new Breath(canBreathe, consumeAir, refillAir);
    }

    /** Damage is about to be dealt: answers the amount to deal, or a negative amount to cancel it. */
    public float incomingDamage(LivingEntity entity, DamageSource source, float amount) {
        return amount;
    }

    /** A menu was opened for a player, with the extra data written for the client's copy of it. */
    public void menuOpened(ServerPlayer player, AbstractContainerMenu menu, Component title, RegistryFriendlyByteBuf extraData) {
    }

    public record Breath(boolean canBreathe, int consumeAir, int refillAir) {
    }
}
