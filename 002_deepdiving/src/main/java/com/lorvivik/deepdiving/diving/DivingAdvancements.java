/*
 * Grants the mod's diving advancements from the player's gear and the state computed by
 * `DiverService.tick`, which calls `check` once per sample. Each advancement is looked up by id
 * and awarded through its "done" criterion only when it exists and is unfinished.
 */
package com.lorvivik.deepdiving.diving;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.equipment.BreathingEquipment;
import com.lorvivik.deepdiving.equipment.CylinderItem;
import com.lorvivik.deepdiving.physiology.DiverState;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class DivingAdvancements {
    public static void check(ServerPlayer player, DiverState state) {
        boolean basic = BreathingEquipment.carries(player, DeepDiving.REGULATOR.get());
        if (basic) award(player, "root");
        ItemStack backplate = player.getItemBySlot(EquipmentSlot.CHEST);
        // A complete kit is the regulator, a helmet, a non-empty cylinder worn in the chest slot
        // and a carried computer.
        boolean complete = basic && BreathingEquipment.helmet(player)
                && backplate.getItem() instanceof CylinderItem
                && CylinderItem.supply(backplate).remaining() > 0
                && BreathingEquipment.carries(player, DeepDiving.COMPUTER.get());
        if (complete) {
            award(player, "ready_to_dive");
            // First dive also requires breathing from the supply underwater with oxygenation of at
            // least 70, pressure within the rating, and no hypoxia or toxicity warning.
            if (state.underwater && state.supplied && state.oxygenation >= 70
                    && state.pressure <= BreathingEquipment.protectionRating(player)
                    && (state.warnings & (DiverService.HYPOXIA | DiverService.TOXICITY)) == 0)
                award(player, "first_dive");
        }
        // A backup counts from the main inventory list or the offhand when that cylinder has
        // backup enabled and gas left.
        if (basic && (player.getInventory().items.stream().anyMatch(DivingAdvancements::backup)
                || backup(player.getOffhandItem()))) award(player, "backup_ready");
    }

    private static boolean backup(ItemStack stack) {
        return stack.getItem() instanceof CylinderItem && CylinderItem.supply(stack).backupEnabled()
                && CylinderItem.supply(stack).remaining() > 0;
    }

    private static void award(ServerPlayer player, String path) {
        AdvancementHolder holder = player.server.getAdvancements().get(DeepDiving.id("diving/" + path));
        // Missing advancements are skipped, so an absent data entry causes no error.
        if (holder != null && !player.getAdvancements().getOrStartProgress(holder).isDone())
            player.getAdvancements().award(holder, "done");
    }

    private DivingAdvancements() {}
}
