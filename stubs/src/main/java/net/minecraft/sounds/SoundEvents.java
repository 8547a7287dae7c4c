// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mods play, registered under minecraft ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only these sounds are in the registry in this stub; Minecraft registers every vanilla sound.
 */
public final class SoundEvents {
    public static final Holder<SoundEvent> ARMOR_EQUIP_GENERIC = registerForHolder("item.armor.equip_generic");
    public static final SoundEvent GLASS_BREAK = register("block.glass.break");
    public static final SoundEvent PLAYER_HURT_DROWN = register("entity.player.hurt_drown");
    public static final SoundEvent PLAYER_HURT = register("entity.player.hurt");
    public static final SoundEvent PLAYER_SWIM = register("entity.player.swim");
    public static final SoundEvent PLAYER_SPLASH = register("entity.player.splash");
    public static final SoundEvent BUBBLE_COLUMN_UPWARDS_AMBIENT = register("block.bubble_column.upwards_ambient");
    public static final SoundEvent WARDEN_HEARTBEAT = register("entity.warden.heartbeat");
    public static final SoundEvent METAL_PLACE = register("block.metal.place");
    public static final SoundEvent METAL_BREAK = register("block.metal.break");
    public static final SoundEvent COPPER_PLACE = register("block.copper.place");
    public static final SoundEvent COPPER_BREAK = register("block.copper.break");
    public static final SoundEvent STONE_PLACE = register("block.stone.place");
    public static final SoundEvent STONE_BREAK = register("block.stone.break");
    public static final SoundEvent SAND_PLACE = register("block.sand.place");
    public static final SoundEvent SAND_BREAK = register("block.sand.break");
    public static final SoundEvent WET_GRASS_PLACE = register("block.wet_grass.place");
    public static final SoundEvent WET_GRASS_BREAK = register("block.wet_grass.break");
    public static final SoundEvent GLASS_PLACE = register("block.glass.place");
    public static final SoundEvent ITEM_PICKUP = register("entity.item.pickup");
    public static final SoundEvent SHEEP_SHEAR = register("entity.sheep.shear");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_PLING = registerForHolder("block.note_block.pling");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BELL = registerForHolder("block.note_block.bell");

    private static SoundEvent register(String name) {
        return Registry.register(BuiltInRegistries.SOUND_EVENT, ResourceLocation.withDefaultNamespace(name), SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name)));
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String name) {
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, ResourceLocation.withDefaultNamespace(name), SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name)));
    }

    private SoundEvents() {
    }

    public static final SoundEvent f_11983_ = GLASS_BREAK;
    public static final Holder.Reference<SoundEvent> f_12216_ = NOTE_BLOCK_PLING;
    public static final SoundEvent f_12324_ = PLAYER_HURT_DROWN;
    public static final SoundEvent f_215762_ = WARDEN_HEARTBEAT;
}
