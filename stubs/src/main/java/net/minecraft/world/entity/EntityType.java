// Stand-in for Minecraft's EntityType: the kind of an entity, with its size; the vanilla ones are registered.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;

public class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = register("player", 0.6F, 1.8F, 1.62F);
    public static final EntityType<ItemEntity> ITEM = register("item", 0.25F, 0.25F, 0.2125F);
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", 0.5F, 1.975F, 1.7775F);

    private final String name;
    private final float width;
    private final float height;
    private final float eyeHeight;

    public EntityType(String name, float width, float height, float eyeHeight) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    private static <T extends Entity> EntityType<T> register(String name, float width, float height, float eyeHeight) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), new EntityType<>(name, width, height, eyeHeight));
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float eyeHeight() {
        return eyeHeight;
    }

    public Holder<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return builtInRegistryHolder().is(tag);
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "entity." + name : "entity." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return name;
    }

    public boolean m_204039_(TagKey<EntityType<?>> a0) {
        return is(a0);
    }
}
