// Stand-in for Create's AllBlocks: the Create blocks the mods use, with their block items, registered under "create".
package com.simibubi.create;

import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;
import com.tterrag.registrate.util.entry.BlockEntry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Each entry is put straight into the built-in registries while the class loads, whereas Create
 * registers through Registrate. A block and its item share one id.
 */
public class AllBlocks {
    public static final BlockEntry<ShaftBlock> SHAFT = block("shaft", new ShaftBlock(BlockBehaviour.Properties.of()));

    private static <T extends Block> BlockEntry<T> block(String name, T block) {
        Registry.register(BuiltInRegistries.BLOCK, Create.asResource(name), block);
        Registry.register(BuiltInRegistries.ITEM, Create.asResource(name), new BlockItem(block, new Item.Properties()));
        return new BlockEntry<>(Create.asResource(name));
    }

    public static void register() {
    }
}
