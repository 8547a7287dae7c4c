// Stand-in for Create's AllItems: the Create items the mods use, registered under "create".
package com.simibubi.create;

import com.simibubi.create.content.equipment.armor.BacktankItem;
import com.simibubi.create.content.equipment.armor.DivingHelmetItem;
import com.simibubi.create.content.equipment.goggles.GogglesItem;
import com.simibubi.create.content.equipment.wrench.WrenchItem;
import com.tterrag.registrate.util.entry.ItemEntry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

/**
 * Items go straight into the item registry while the class loads, with only a stack size of one
 * set, whereas Create builds its items through Registrate.
 */
public class AllItems {
    public static final ItemEntry<DivingHelmetItem> COPPER_DIVING_HELMET =
            item("copper_diving_helmet", new DivingHelmetItem(new Item.Properties().stacksTo(1)));
    public static final ItemEntry<BacktankItem> COPPER_BACKTANK =
            item("copper_backtank", new BacktankItem(new Item.Properties().stacksTo(1)));
    public static final ItemEntry<WrenchItem> WRENCH = item("wrench", new WrenchItem(new Item.Properties().stacksTo(1)));
    public static final ItemEntry<GogglesItem> GOGGLES = item("goggles", new GogglesItem(new Item.Properties().stacksTo(1)));

    private static <T extends Item> ItemEntry<T> item(String name, T item) {
        Registry.register(BuiltInRegistries.ITEM, Create.asResource(name), item);
        return new ItemEntry<>(Create.asResource(name));
    }

    public static void register() {
    }
}
