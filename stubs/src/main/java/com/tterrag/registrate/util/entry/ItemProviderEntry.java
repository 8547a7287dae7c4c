// Stand-in for Registrate's ItemProviderEntry: a registered entry that stands for an item.
package com.tterrag.registrate.util.entry;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.registries.DeferredHolder;

public class ItemProviderEntry<R extends ItemLike, T extends R> extends DeferredHolder<R, T> implements ItemLike {
    protected ItemProviderEntry(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        super(registryKey, id);
    }

    public ItemStack asStack() {
        return new ItemStack(get());
    }

    public ItemStack asStack(int count) {
        return new ItemStack(get(), count);
    }

    public boolean isIn(ItemStack stack) {
        return is(stack.getItem());
    }

    public boolean is(Item item) {
        return asItem() == item;
    }

    @Override
    public Item asItem() {
        return get().asItem();
    }
}
