// Stand-in for Minecraft's EquipmentSlotGroup: the slots in which an item's attribute modifiers apply.
package net.minecraft.world.entity;

import java.util.function.Predicate;

import net.minecraft.util.StringRepresentable;

public enum EquipmentSlotGroup implements StringRepresentable {
    ANY("any", slot -> true),
    MAINHAND("mainhand", slot -> slot == EquipmentSlot.MAINHAND),
    OFFHAND("offhand", slot -> slot == EquipmentSlot.OFFHAND),
    HAND("hand", slot -> slot.getType() == EquipmentSlot.Type.HAND),
    FEET("feet", slot -> slot == EquipmentSlot.FEET),
    LEGS("legs", slot -> slot == EquipmentSlot.LEGS),
    CHEST("chest", slot -> slot == EquipmentSlot.CHEST),
    HEAD("head", slot -> slot == EquipmentSlot.HEAD),
    ARMOR("armor", EquipmentSlot::isArmor),
    BODY("body", slot -> slot == EquipmentSlot.BODY);

    private final String name;
    private final Predicate<EquipmentSlot> predicate;

    EquipmentSlotGroup(String name, Predicate<EquipmentSlot> predicate) {
        this.name = name;
        this.predicate = predicate;
    }

    public boolean test(EquipmentSlot slot) {
        return predicate.test(slot);
    }

    public static EquipmentSlotGroup bySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> MAINHAND;
            case OFFHAND -> OFFHAND;
            case FEET -> FEET;
            case LEGS -> LEGS;
            case CHEST -> CHEST;
            case HEAD -> HEAD;
            case BODY -> BODY;
        };
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
