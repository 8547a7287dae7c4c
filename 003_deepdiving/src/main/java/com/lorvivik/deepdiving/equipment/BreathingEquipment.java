/*
 * Picks the breathing gas source for a player wearing a diving helmet and turns breathing into gas
 * use on that source. select returns a Supply snapshot, or null. The first choice is a worn
 * cylinder with gas, then a carried cylinder with backup enabled (both need a carried regulator),
 * then the first Create backtank with air. consumption and remainingSeconds combine that snapshot
 * with a pressure. consume writes the used gas back, either into the cylinder's stored supply or,
 * for backtanks, through a fractional remainder kept in the player's persistent data.
 */
package com.lorvivik.deepdiving.equipment;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.gas.CylinderSupply;
import com.lorvivik.deepdiving.gas.GasMix;
import com.lorvivik.deepdiving.physiology.DiveComputerTools;
import com.simibubi.create.content.equipment.armor.BacktankItem;
import com.simibubi.create.content.equipment.armor.BacktankUtil;
import com.simibubi.create.content.equipment.armor.DivingHelmetItem;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class BreathingEquipment {
    /** Selected gas source. Create backtanks always supply compressed air. */
    public static record Supply(ItemStack stack, GasMix mix, double remaining, double capacity,
            double rating, boolean create, boolean emergency) {
        /**
         * Only a positive amount counts, so zero means the source is empty.
         */
        public boolean available() {
            return remaining > 0;
        }
    }

    /** Checks every main inventory slot and the offhand. */
    public static boolean carries(Player player, Item item) {
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(item)) {
                return true;
            }
        }
        return player.m_21206_().m_150930_(item);
    }

    public static boolean helmet(Player player) {
        return DivingHelmetItem.isWornBy(player);
    }

    /** Workable cylinder has priority over Create backtank air; carried units provide backup. */
    public static Supply select(Player player) {
        if (!helmet(player)) {
            return null;
        }
        // The regulator gates both cylinder paths; without one, only a backtank can be chosen,
        // even if a full cylinder is worn.
        boolean regulator = carries(player, DeepDiving.REGULATOR.get());
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        // A worn cylinder needs only gas left, not the backup flag that carried cylinders need.
        if (regulator && chest.m_41720_() instanceof CylinderItem && CylinderItem.supply(chest).remaining() > 0) {
            return cylinder(chest, false);
        }
        if (regulator) {
            // Carried cylinders are scanned in slot order and the first one with backup on and gas
            // left wins; it is flagged as emergency.
            for (ItemStack stack : player.m_150109_().f_35974_) {
                if (stack.m_41720_() instanceof CylinderItem && CylinderItem.supply(stack).backupEnabled()
                        && CylinderItem.supply(stack).remaining() > 0) {
                    return cylinder(stack, true);
                }
            }
            // The offhand is checked only after every main slot has failed.
            ItemStack offhand = player.m_21206_();
            if (offhand.m_41720_() instanceof CylinderItem && CylinderItem.supply(offhand).backupEnabled()
                    && CylinderItem.supply(offhand).remaining() > 0) {
                return cylinder(offhand, true);
            }
        }
        // Backtank air is always plain air; the netherite rating applies when the tank item's
        // m_41475_ test holds, otherwise the copper rating.
        List<ItemStack> tanks = BacktankUtil.getAllWithAir(player);
        if (!tanks.isEmpty()) {
            ItemStack tank = tanks.get(0);
            return new Supply(tank, GasMix.AIR, BacktankUtil.getAir(tank), BacktankUtil.maxAir(tank),
                    tank.m_41720_().m_41475_() ? DivingConfig.NETHERITE_RATING.get()
                            : DivingConfig.COPPER_RATING.get(), true, false);
        }
        return null;
    }

    private static Supply cylinder(ItemStack stack, boolean emergency) {
        CylinderItem item = (CylinderItem) stack.m_41720_();
        CylinderSupply supply = CylinderItem.supply(stack);
        // emergency is true either because the cylinder was found as a carried backup or because
        // the item itself is an emergency cylinder.
        return new Supply(stack, supply.mix(), supply.remaining(), item.capacity, item.rating(),
                false, emergency || item.emergency);
    }

    /** Gas used per second at the given pressure; the Arcade preset breathes less. */
    public static double consumption(Supply supply, double pressure) {
        // Example: pressure 3 under Arcade gives 3 × 0.65 = 1.95 per second for a backtank, or
        // 1.95 × GAS_PER_SECOND for a cylinder; backtanks ignore that config value.
        double scale = DivingConfig.PRESET.get() == DivingConfig.Difficulty.ARCADE ? 0.65d : 1d;
        return pressure * scale * (supply.create ? 1d : DivingConfig.GAS_PER_SECOND.get());
    }

    public static double remainingSeconds(Supply supply, double pressure) {
        // Returns -1 when there is no source, or when the source is a backtank and Create air use
        // is disabled; && binds tighter than ||, so the config check applies only to backtanks.
        if (supply == null || supply.create && !DivingConfig.CREATE_AIR.get()) {
            return -1;
        }
        return DiveComputerTools.gasSeconds(supply.remaining(), consumption(supply, pressure));
    }

    /**
     * Looks only at the helmet and the chest slot; it needs no regulator and ignores how much gas
     * is left.
     */
    public static double protectionRating(Player player) {
        if (!helmet(player)) {
            return DivingConfig.UNPROTECTED_RATING.get();
        }
        ItemStack chest = player.m_6844_(EquipmentSlot.CHEST);
        if (chest.m_41720_() instanceof CylinderItem cylinder) {
            return cylinder.rating();
        }
        if (chest.m_41720_() instanceof BacktankItem) {
            return chest.m_41720_().m_41475_() ? DivingConfig.NETHERITE_RATING.get()
                    : DivingConfig.COPPER_RATING.get();
        }
        return DivingConfig.UNPROTECTED_RATING.get();
    }

    public static void consume(Player player, Supply supply, double amount) {
        if (supply.create) {
            CompoundTag tag = player.getPersistentData();
            // Backtank air is taken only in whole units, and the fraction carries over between
            // calls. Example: a stored 0.4 plus an amount of 1.3 gives 1.7, so 1 unit is taken and
            // 0.7 is kept.
            double owed = tag.m_128459_("deepdiving.createAirRemainder") + amount;
            int whole = (int) Math.floor(owed);
            tag.m_128347_("deepdiving.createAirRemainder", owed - whole);
            if (whole > 0) {
                // Never consume more air than the tank holds.
                BacktankUtil.consumeAir(player, supply.stack, Math.min(whole, (int) supply.remaining));
            }
        } else {
            // Re-reads the stack's current supply rather than the snapshot, so repeated calls on
            // one Supply still subtract from the latest stored amount.
            CylinderItem.setSupply(supply.stack, CylinderItem.supply(supply.stack).consume(amount));
        }
    }

    private BreathingEquipment() {
    }
}
