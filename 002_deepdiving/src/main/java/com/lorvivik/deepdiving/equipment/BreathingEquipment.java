/*
 * Chooses the gas source a helmeted player breathes from, estimates how long it will last and
 * drains it. select builds a Supply snapshot from a worn cylinder, a backup cylinder or a Create
 * backtank. consumption and remainingSeconds turn that snapshot and an ambient pressure into a
 * draw rate and a time left, and consume then takes gas from the same stack the snapshot names.
 * Backtanks hold whole units, so fractional draws are banked in the player's persistent data
 * between calls. protectionRating reads the chest slot on its own, apart from select.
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

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class BreathingEquipment {
    /**
     * Snapshot of one gas source: remaining and capacity are in that source's units, create marks
     * a backtank, and emergency marks a backup cylinder or an emergency-type cylinder.
     */
    public record Supply(ItemStack stack, GasMix mix, double remaining, double capacity, double rating, boolean create, boolean emergency) {
        /**
         * Only the current amount counts, so a tank with capacity but nothing left is unavailable.
         */
        public boolean available() { return remaining > 0.0D; }
    }

    /** Checks the main inventory and the offhand for the item. */
    public static boolean carries(Player player, Item item) {
        for (ItemStack stack : player.getInventory().items) {
            if (stack.is(item)) return true;
        }
        return player.getOffhandItem().is(item);
    }

    public static boolean helmet(Player player) { return DivingHelmetItem.isWornBy(player); }

    /** Worn cylinder first, then backup cylinders (both need a regulator), then Create backtanks; null without a helmet. */
    public static Supply select(Player player) {
        if (!helmet(player)) return null;
        // The regulator may sit anywhere in the main inventory or the offhand; without it every
        // cylinder is skipped and only a backtank can be chosen.
        boolean regulator = carries(player, DeepDiving.REGULATOR.get());
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        // A worn cylinder with gas wins and counts as emergency only if the item itself is an
        // emergency cylinder.
        if (regulator && chest.getItem() instanceof CylinderItem && CylinderItem.supply(chest).remaining() > 0.0D) {
            return cylinder(chest, false);
        }
        if (regulator) {
            for (ItemStack stack : player.getInventory().items) {
                // Backup cylinders must have the backup flag on, which sneak-use on the cylinder
                // toggles, and must hold gas; the first match in inventory order is used, and the
                // offhand is checked last.
                if (stack.getItem() instanceof CylinderItem && CylinderItem.supply(stack).backupEnabled() && CylinderItem.supply(stack).remaining() > 0.0D) {
                    return cylinder(stack, true);
                }
            }
            ItemStack offhand = player.getOffhandItem();
            if (offhand.getItem() instanceof CylinderItem && CylinderItem.supply(offhand).backupEnabled()
                    && CylinderItem.supply(offhand).remaining() > 0.0D) {
                return cylinder(offhand, true);
            }
        }
        List<ItemStack> tanks = BacktankUtil.getAllWithAir(player);
        if (!tanks.isEmpty()) {
            // Only the first backtank with air is used; a fire-resistant stack gets the netherite
            // rating, any other the copper rating.
            ItemStack tank = tanks.getFirst();
            return new Supply(tank, GasMix.AIR, BacktankUtil.getAir(tank), BacktankUtil.maxAir(tank),
                    tank.has(DataComponents.FIRE_RESISTANT) ? DivingConfig.NETHERITE_RATING.get() : DivingConfig.COPPER_RATING.get(), true, false);
        }
        return null;
    }

    private static Supply cylinder(ItemStack stack, boolean emergency) {
        CylinderItem item = (CylinderItem) stack.getItem();
        CylinderSupply supply = CylinderItem.supply(stack);
        // Remaining comes from CylinderItem.supply, so it is already capped at the item's
        // capacity.
        return new Supply(stack, supply.mix(), supply.remaining(), item.capacity, item.rating(),
                false, emergency || item.emergency);
    }

    public static double consumption(Supply supply, double pressure) {
        // Example: at 3 atm with GAS_PER_SECOND at 10, a cylinder draws 3 × 1.0 × 10 = 30, or 19.5
        // on the arcade preset; a backtank ignores GAS_PER_SECOND and draws 3, or 1.95 on arcade.
        double preset = DivingConfig.PRESET.get() == DivingConfig.Difficulty.ARCADE ? 0.65D : 1.0D;
        return pressure * preset * (supply.create ? 1.0D : DivingConfig.GAS_PER_SECOND.get());
    }

    public static double remainingSeconds(Supply supply, double pressure) {
        // -1 means no estimate: there is no supply, or it is a backtank while Create air use is
        // off in config.
        if (supply == null || supply.create() && !DivingConfig.CREATE_AIR.get()) return -1.0D;
        return DiveComputerTools.gasSeconds(supply.remaining(), consumption(supply, pressure));
    }

    public static double protectionRating(Player player) {
        // Without a helmet the chest item is ignored; with one, a worn cylinder gives its rating
        // even when empty or with no regulator carried.
        if (!helmet(player)) return DivingConfig.UNPROTECTED_RATING.get();
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        if (chest.getItem() instanceof CylinderItem cylinder) return cylinder.rating();
        if (chest.getItem() instanceof BacktankItem) {
            return chest.has(DataComponents.FIRE_RESISTANT) ? DivingConfig.NETHERITE_RATING.get() : DivingConfig.COPPER_RATING.get();
        }
        return DivingConfig.UNPROTECTED_RATING.get();
    }

    /** Create backtanks only take whole units of air, so fractional demand is carried over in the player's persistent data. */
    public static void consume(Player player, Supply supply, double amount) {
        if (supply.create) {
            CompoundTag tag = player.getPersistentData();
            // Example: a banked 0.4 plus a draw of 1.95 gives 2.35 owed, so 2 whole units are
            // taken and 0.35 stays banked.
            double owed = tag.getDouble("deepdiving.createAirRemainder") + amount;
            int whole = (int) Math.floor(owed);
            tag.putDouble("deepdiving.createAirRemainder", owed - whole);
            // The take is capped at the air this snapshot reported, truncated to whole units.
            if (whole > 0) BacktankUtil.consumeAir(player, supply.stack, Math.min(whole, (int) supply.remaining));
        } else {
            // The value returned by CylinderSupply.consume is written back to the stack under the
            // SUPPLY component.
            supply.stack.set(DeepDiving.SUPPLY.get(), CylinderItem.supply(supply.stack).consume(amount));
        }
    }

    private BreathingEquipment() { }
}
