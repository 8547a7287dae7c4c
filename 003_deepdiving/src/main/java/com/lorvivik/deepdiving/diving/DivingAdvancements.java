/*
 * Grants the mod's diving advancements from a player's gear and current DiverState. DiverService
 * calls it on each full update, after the warnings are computed, so the warning bits read here
 * belong to the same step. Each award skips an advancement that is missing or already done.
 */
package com.lorvivik.deepdiving.diving;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.equipment.BreathingEquipment;
import com.lorvivik.deepdiving.equipment.CylinderItem;
import com.lorvivik.deepdiving.physiology.DiverState;

import net.minecraft.advancements.Advancement;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class DivingAdvancements {
    public static void check(ServerPlayer player, DiverState state) {
        boolean gear = BreathingEquipment.carries(player, DeepDiving.REGULATOR.get());
        if (gear) {
            award(player, "root");
        }

        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        // A ready suit means a regulator, a helmet, a cylinder with gas in the chest slot and a
        // carried computer.
        boolean suit = gear && BreathingEquipment.helmet(player) && chest.m_41720_() instanceof CylinderItem && CylinderItem.supply(chest).remaining() > 0
            && BreathingEquipment.carries(player, DeepDiving.COMPUTER.get());
        if (suit) {
            award(player, "ready_to_dive");
            // first_dive further needs diving on supply with oxygenation of at least 70, pressure
            // within the rating, and no HYPOXIA or TOXICITY bit.
            if (state.underwater && state.supplied && state.oxygenation >= 70 && state.pressure <= BreathingEquipment.protectionRating(player) && (state.warnings & (DiverService.HYPOXIA | DiverService.TOXICITY)) == 0) {
                award(player, "first_dive");
            }
        }

        if (gear && (player.m_150109_().f_35974_.stream().anyMatch(DivingAdvancements::backup) || backup(player.m_21206_()))) {
            award(player, "backup_ready");
        }
    }

    private static boolean backup(ItemStack stack) {
        // A backup is a cylinder stack with backup enabled and gas remaining; it is checked across
        // f_35974_ and the m_21206_ stack.
        return stack.m_41720_() instanceof CylinderItem && CylinderItem.supply(stack).backupEnabled() && CylinderItem.supply(stack).remaining() > 0;
    }

    private static void award(ServerPlayer player, String path) {
        // Looks up "diving/<path>" under the mod id and completes only its "done" criterion.
        Advancement holder = player.f_8924_.m_129889_().m_136041_(DeepDiving.id("diving/" + path));
        if (holder != null && !player.m_8960_().m_135996_(holder).m_8193_()) {
            player.m_8960_().m_135988_(holder, "done");
        }
    }

    private DivingAdvancements() {
    }
}
