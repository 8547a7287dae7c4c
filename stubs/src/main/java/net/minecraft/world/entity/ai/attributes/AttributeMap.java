// Stand-in for Minecraft's AttributeMap: an entity's attribute instances, made from its AttributeSupplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    /** The instance of an attribute the entity has, or null when it does not have it. */
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, key -> supplier.hasAttribute(key) ? supplier.createInstance(key) : null);
    }

    public boolean hasAttribute(Holder<Attribute> attribute) {
        return getInstance(attribute) != null;
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        return instance != null ? instance.getValue() : supplier.getValue(attribute);
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        return instance != null ? instance.getBaseValue() : supplier.getBaseValue(attribute);
    }

    /**
     * Gives every created instance. Minecraft gives only the changed, client-syncable ones.
     */
    public Collection<AttributeInstance> getSyncableAttributes() {
        return attributes.values();
    }
}
