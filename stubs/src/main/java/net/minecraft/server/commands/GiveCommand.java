// Stand-in for Minecraft's /give command, in its vanilla form: /give <targets> <item> [<count>].
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.commands.arguments.item.ItemInput;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public class GiveCommand {
    public static final int MAX_ALLOWED_ITEMSTACKS = 100;

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("give").requires(source -> source.hasPermission(2))
                .then(Commands.argument("targets", EntityArgument.players())
                        .then(Commands.argument("item", ItemArgument.item())
                                .executes(context -> giveItem(context.getSource(), ItemArgument.getItem(context, "item"),
                                        EntityArgument.getPlayers(context, "targets"), 1))
                                .then(Commands.argument("count", IntegerArgumentType.integer(1, Integer.MAX_VALUE))
                                        .executes(context -> giveItem(context.getSource(), ItemArgument.getItem(context, "item"),
                                                EntityArgument.getPlayers(context, "targets"), IntegerArgumentType.getInteger(context, "count")))))));
    }

    /** Fills the inventory a stack at a time; what does not fit is dropped at the player's feet, ready to pick up. */
    private static int giveItem(CommandSourceStack source, ItemInput item, Collection<ServerPlayer> targets, int count) throws CommandSyntaxException {
        ItemStack sample = item.createItemStack(1, false);
        int maxStack = sample.getMaxStackSize();
        int limit = maxStack * MAX_ALLOWED_ITEMSTACKS;
        if (count > limit) {
            source.sendFailure(Component.translatable("commands.give.failed.toomanyitems", limit, sample.getDisplayName()));
            return 0;
        }
        for (ServerPlayer player : targets) {
            int left = count;
            while (left > 0) {
                int size = Math.min(maxStack, left);
                left -= size;
                ItemStack stack = item.createItemStack(size, false);
                boolean added = player.getInventory().add(stack);
                // Unlike the game, a stack that fits wholly gives no pickup sound and no fake
                // dropped item, and an overflow drop gets no target player (the game's setTarget),
                // only the cleared pickup delay.
                if (!added || !stack.isEmpty()) {
                    ItemEntity dropped = player.drop(stack, false);
                    if (dropped != null) {
                        dropped.setNoPickUpDelay();
                    }
                }
            }
            player.containerMenu.broadcastChanges();
        }
        if (targets.size() == 1) {
            source.sendSuccess(() -> Component.translatable("commands.give.success.single", count, sample.getDisplayName(),
                    targets.iterator().next().getDisplayName()), true);
        } else {
            source.sendSuccess(() -> Component.translatable("commands.give.success.multiple", count, sample.getDisplayName(), targets.size()), true);
        }
        return targets.size();
    }

    private GiveCommand() {
    }
}
