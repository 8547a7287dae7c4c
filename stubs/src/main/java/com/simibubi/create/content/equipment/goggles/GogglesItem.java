// Stand-in for Create's GogglesItem: the Engineer's Goggles; worn on the head, they show the goggle overlay.
package com.simibubi.create.content.equipment.goggles;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

public class GogglesItem extends Item {
    public GogglesItem(Properties properties) {
        super(properties);
    }

    public static boolean isWearingGoggles(Player player) {
        return player.getItemBySlot(EquipmentSlot.HEAD).getItem() instanceof GogglesItem;
    }
}
