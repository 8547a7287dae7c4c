// Stand-in for Minecraft's EntityType: the kind of an entity, with its size and factory; the vanilla ones the jobs need are registered.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Cod;
import net.minecraft.world.entity.animal.Squid;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = register("player", null, 0.6F, 1.8F, 1.62F);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F, 0.2125F);
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand", ArmorStand::new, 0.5F, 1.975F, 1.7775F);
    public static final EntityType<Cod> COD = register("cod", Cod::new, 0.5F, 0.3F, 0.195F);
    public static final EntityType<Squid> SQUID = register("squid", Squid::new, 0.8F, 0.8F, 0.4F);

    private final String name;
    private final float width;
    private final float height;
    private final float eyeHeight;
    private EntityFactory<T> factory;

    public EntityType(String name, float width, float height, float eyeHeight) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, float width, float height, float eyeHeight) {
        EntityType<T> type = new EntityType<>(name, width, height, eyeHeight);
        type.factory = factory;
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), type);
    }

    /** A new entity of this type in the level (not yet added to it), or null when the type has no factory. */
    public T create(Level level) {
        // Vanilla also returns null when the type's feature flags are disabled in the level, which
        // this stub does not check.
        return factory == null ? null : factory.create(this, level);
    }

    /** Whether /summon can make one: the player cannot be summoned. */
    public boolean canSummon() {
        // Vanilla reads a separate summonable flag set when the type is built. Here it is tied to
        // having a factory, which gives the same answer for the five types above.
        return factory != null;
    }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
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
