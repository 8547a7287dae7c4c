// Stand-in for Minecraft's DamageSource: a damage type with the entity that caused it and the one that dealt it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    public Entity getEntity() {
        return causingEntity;
    }

    public boolean isDirect() {
        return causingEntity == directEntity;
    }

    public Vec3 getSourcePosition() {
        return directEntity != null ? directEntity.position() : null;
    }

    public DamageType type() {
        return type.value();
    }

    public Holder<DamageType> typeHolder() {
        return type;
    }

    public String getMsgId() {
        return type().msgId();
    }

    public float getFoodExhaustion() {
        return type().exhaustion();
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.is(key);
    }

    public boolean is(TagKey<DamageType> tag) {
        return type.is(tag);
    }

    /**
     * Here any causing entity selects the ".player" key. Minecraft does it another way: with a
     * causing or direct entity it uses the plain key with that entity's name, or ".item" when the
     * attacker's held item has a custom name; with neither entity it uses ".player" and the
     * victim's kill credit.
     */
    public Component getLocalizedDeathMessage(LivingEntity killed) {
        String id = "death.attack." + getMsgId();
        return causingEntity == null ? Component.translatable(id, killed.getDisplayName())
                : Component.translatable(id + ".player", killed.getDisplayName(), causingEntity.getDisplayName());
    }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }

    public Entity m_7640_() {
        return getDirectEntity();
    }
}
