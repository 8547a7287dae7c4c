// Stand-in for Minecraft's DataComponents: the vanilla item components the mods and the stand-ins use.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Unit;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", CustomData.CODEC);
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", Codec.INT);
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", Codec.INT);
    public static final DataComponentType<Integer> DAMAGE = register("damage", Codec.INT);
    public static final DataComponentType<Unit> UNBREAKABLE = register("unbreakable");
    /**
     * Minecraft saves custom_name, unbreakable, attribute_modifiers and fire_resistant with the
     * stack, but here they have no codec, so codecOrThrow throws for them.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name");
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers");
    public static final DataComponentType<Unit> FIRE_RESISTANT = register("fire_resistant");
    public static final DataComponentType<CustomData> ENTITY_DATA = register("entity_data", CustomData.CODEC);
    public static final DataComponentType<CustomData> BLOCK_ENTITY_DATA = register("block_entity_data", CustomData.CODEC);

    // Components registered without a codec are kept in memory only (not saved with the stack).
    private static <T> DataComponentType<T> register(String name) {
        return register(name, null);
    }

    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        // No stream codec is given, so streamCodec() is null for every component here.
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace(name), DataComponentType.<T>builder().persistent(codec).build());
    }

    private DataComponents() {
    }
}
