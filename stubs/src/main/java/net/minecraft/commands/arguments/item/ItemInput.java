// Stand-in for Minecraft's ItemInput: the item a command names, made into stacks.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemInput {
    private static final Dynamic2CommandExceptionType ERROR_STACK_TOO_BIG = new Dynamic2CommandExceptionType(
            (item, max) -> Component.translatable("arguments.item.overstacked", item, max));

    private final Item item;

    public ItemInput(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    public ItemStack createItemStack(int count, boolean allowOversizedStacks) throws CommandSyntaxException {
        // The stack gets no data components, unlike Minecraft, where ItemInput applies the
        // component patch that was parsed with the item.
        ItemStack stack = new ItemStack(item, count);
        if (!allowOversizedStacks && count > stack.getMaxStackSize()) {
            throw ERROR_STACK_TOO_BIG.create(getItemName(), stack.getMaxStackSize());
        }
        return stack;
    }

    public String getItemName() {
        return BuiltInRegistries.ITEM.getKey(item).toString();
    }
}
