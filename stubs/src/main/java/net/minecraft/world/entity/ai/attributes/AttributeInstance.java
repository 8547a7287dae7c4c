// Stand-in for Minecraft's AttributeInstance: an entity's base value of one attribute and its modifiers.
// The value is base + additions, then scaled by (1 + sum of ADD_MULTIPLIED_BASE), then by each (1 + ADD_MULTIPLIED_TOTAL).
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<ResourceLocation> permanent = new HashSet<>();
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Holder<Attribute> getAttribute() {
        return attribute;
    }

    public double getBaseValue() {
        return baseValue;
    }

    /**
     * No change is reported to the owning map; in Minecraft base and modifier changes mark the
     * instance dirty so the entity's attributes get synced to clients.
     */
    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    public Collection<AttributeModifier> getModifiers() {
        return Collections.unmodifiableCollection(modifiers.values());
    }

    public List<AttributeModifier> getModifiers(AttributeModifier.Operation operation) {
        return modifiers.values().stream().filter(modifier -> modifier.operation() == operation).toList();
    }

    public AttributeModifier getModifier(ResourceLocation id) {
        return modifiers.get(id);
    }

    public boolean hasModifier(ResourceLocation id) {
        return modifiers.containsKey(id);
    }

    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    public void addOrUpdateTransientModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
    }

    public void addPermanentModifier(AttributeModifier modifier) {
        addTransientModifier(modifier);
        permanent.add(modifier.id());
    }

    public void addOrReplacePermanentModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
        permanent.add(modifier.id());
    }

    public boolean removeModifier(ResourceLocation id) {
        permanent.remove(id);
        return modifiers.remove(id) != null;
    }

    public void removeModifier(AttributeModifier modifier) {
        removeModifier(modifier.id());
    }

    public void removeModifiers() {
        modifiers.clear();
        permanent.clear();
    }

    /**
     * Recomputed on every call; Minecraft caches the value and recomputes only after a change
     * marks it dirty, with the same result.
     */
    public double getValue() {
        double value = baseValue;
        for (AttributeModifier modifier : getModifiers(AttributeModifier.Operation.ADD_VALUE)) {
            value += modifier.amount();
        }
        double scaled = value;
        for (AttributeModifier modifier : getModifiers(AttributeModifier.Operation.ADD_MULTIPLIED_BASE)) {
            scaled += value * modifier.amount();
        }
        for (AttributeModifier modifier : getModifiers(AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)) {
            scaled *= 1.0 + modifier.amount();
        }
        return attribute.value().sanitizeValue(scaled);
    }

    public void m_22118_(AttributeModifier a0) {
        addTransientModifier(a0);
    }

    public AttributeModifier m_22111_(UUID a0) {
        return getModifier(AttributeModifier.idOf(a0));
    }

    public void m_22120_(UUID a0) {
        removeModifier(AttributeModifier.idOf(a0));
    }
}
