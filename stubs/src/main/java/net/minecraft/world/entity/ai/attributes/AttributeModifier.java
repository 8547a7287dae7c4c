// Stand-in for Minecraft's AttributeModifier: an id, an amount and how it is applied.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {
    /** 1.20.1 form: a UUID id (kept as the location minecraft:uuid) and a name that is not kept. */
    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this(idOf(id), amount, operation);
    }

    public static ResourceLocation idOf(UUID id) {
        return ResourceLocation.withDefaultNamespace(id.toString());
    }

    public double m_22218_() {
        return amount();
    }

    public boolean is(ResourceLocation other) {
        return id.equals(other);
    }

    public enum Operation {
        ADD_VALUE,
        ADD_MULTIPLIED_BASE,
        ADD_MULTIPLIED_TOTAL;

        // 1.20.1 names.
        public static final Operation ADDITION = ADD_VALUE;
        public static final Operation MULTIPLY_BASE = ADD_MULTIPLIED_BASE;
        public static final Operation MULTIPLY_TOTAL = ADD_MULTIPLIED_TOTAL;

        public int id() {
            return ordinal();
        }
    }
}
