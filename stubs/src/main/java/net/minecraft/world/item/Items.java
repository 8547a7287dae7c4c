// Stand-in for Minecraft's Items: the vanilla items the mods and the host use, registered under minecraft ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item SAND = registerBlock(Blocks.SAND);
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item GRAVEL = registerBlock(Blocks.GRAVEL);
    public static final Item COPPER_BLOCK = registerBlock(Blocks.COPPER_BLOCK);
    public static final Item SEAGRASS = registerBlock(Blocks.SEAGRASS);
    public static final Item KELP = registerBlock(Blocks.KELP);
    public static final Item GLASS = registerBlock(Blocks.GLASS);
    public static final Item SHEARS = register("shears", new Item(new Item.Properties().durability(238)));
    public static final Item GLOW_INK_SAC = register("glow_ink_sac", new Item(new Item.Properties()));
    public static final Item INK_SAC = register("ink_sac", new Item(new Item.Properties()));
    public static final Item BUCKET = register("bucket", new Item(new Item.Properties().stacksTo(16)));
    /**
     * A plain item here; Minecraft's water bucket is a bucket item that places water and has the
     * empty bucket as its crafting remainder.
     */
    public static final Item WATER_BUCKET = register("water_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item COPPER_INGOT = register("copper_ingot", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(Tiers.IRON, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.IRON, 3, -2.4F))));
    /**
     * No attack attributes here, unlike Minecraft's iron pickaxe, which adds damage and lowers
     * speed in the main hand.
     */
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new PickaxeItem(Tiers.IRON, new Item.Properties()));
    public static final Item TURTLE_HELMET = register("turtle_helmet", new Item(new Item.Properties().stacksTo(1)));

    private static Item registerBlock(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }

    private Items() {
    }

    public static final Item f_151056_ = GLOW_INK_SAC;
    public static final Item f_42574_ = SHEARS;
}
