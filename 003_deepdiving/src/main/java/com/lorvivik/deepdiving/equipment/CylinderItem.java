/*
 * Item form of a gas cylinder, worn in the chest slot and placeable as a CylinderBlock. Each stack
 * keeps its gas state under the deepdiving_supply tag as a CylinderSupply encoded with its codec.
 * supply reads it back, falling back to EMPTY on missing or unparsable data and capping remaining
 * at capacity; setSupply writes it. Using the item swaps it into the chest slot, or with sneaking
 * toggles whether it may serve as a backup. BreathingEquipment reads these values to pick and
 * drain a source.
 */
package com.lorvivik.deepdiving.equipment;

import com.lorvivik.deepdiving.client.CylinderRenderer;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.config.PressureProfile;
import com.lorvivik.deepdiving.gas.CylinderSupply;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class CylinderItem extends BlockItem {
    /**
     * Caps the stored gas, divides it for the item bar, and above 12,000 selects the high-capacity
     * rating.
     */
    public final int capacity;
    public final double pressureRating;
    /**
     * Selects the emergency rating, the small block shape, and always marks the source as
     * emergency when breathing.
     */
    public final boolean emergency;

    public CylinderItem(Block block, Item.Properties properties, int capacity,
            double pressureRating, boolean emergency) {
        super(block, properties.m_41487_(1));
        this.capacity = capacity;
        this.pressureRating = pressureRating;
        this.emergency = emergency;
    }

    public static CylinderSupply supply(ItemStack stack) {
        CylinderSupply value = CylinderSupply.EMPTY;
        // 10 is the NBT compound tag type
        if (stack.m_41782_() && stack.m_41783_().m_128425_("deepdiving_supply", 10)) {
            value = CylinderSupply.CODEC.parse(NbtOps.f_128958_,
                    stack.m_41783_().m_128469_("deepdiving_supply")).result().orElse(CylinderSupply.EMPTY);
        }
        // Stacks that are not cylinders get a cap of 0, so their remaining reads as 0. Example: a
        // stored 15,000 on a 12,000 cylinder reads as 12,000.
        int cap = stack.m_41720_() instanceof CylinderItem c ? c.capacity : 0;
        return new CylinderSupply(value.mix(), Math.min(cap, value.remaining()), value.backupEnabled());
    }

    public static void setSupply(ItemStack stack, CylinderSupply supply) {
        // If encoding fails, nothing is written and the previous tag stays.
        CylinderSupply.CODEC.encodeStart(NbtOps.f_128958_, supply).result().ifPresent(tag ->
                stack.m_41784_().m_128365_("deepdiving_supply", tag));
    }

    /** Supplies the client-side renderer for this item. */
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(CylinderRenderer.extension());
    }

    public double rating() {
        // Emergency overrides capacity. Otherwise capacity 12,000 gives the advanced rating and
        // 12,001 gives the high-capacity one.
        if (emergency) {
            return DivingConfig.EMERGENCY_RATING.get();
        }
        return capacity > 12_000 ? DivingConfig.HIGH_CAPACITY_RATING.get()
                : DivingConfig.ADVANCED_RATING.get();
    }

    @Override
    public String m_5524_() {
        // The translation key is built from this item's registry path under the item.deepdiving
        // prefix.
        return "item.deepdiving." + BuiltInRegistries.f_257033_.m_7981_(this).m_135815_();
    }

    @Override
    public EquipmentSlot getEquipmentSlot(ItemStack stack) {
        return EquipmentSlot.CHEST;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_) {
            if (player.m_6144_()) {
                // s still holds the old flag, so the chosen message names the new state: backup on
                // becomes "backup_off".
                CylinderSupply s = supply(stack);
                setSupply(stack, new CylinderSupply(s.mix(), s.remaining(), !s.backupEnabled()));
                player.m_5661_(Component.m_237115_(s.backupEnabled()
                        ? "message.deepdiving.backup_off" : "message.deepdiving.backup_on"), true);
            } else {
                // The stack is copied into the chest slot, and the previous chest item goes into
                // the used hand, so the two swap places.
                ItemStack old = player.m_6844_(EquipmentSlot.CHEST);
                player.m_8061_(EquipmentSlot.CHEST, stack.m_41777_());
                player.m_21008_(hand, old);
            }
        }
        // Returns whatever is now in the hand, which after a swap is the old chest item.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        CylinderSupply s = supply(stack);
        lines.add(Component.m_237113_(s.mix().name()).m_130940_(ChatFormatting.AQUA));
        lines.add(Component.m_237113_((int) s.remaining() + " / " + capacity + " mB"
                + " (surface equivalent)").m_130940_(ChatFormatting.GRAY));
        // The maximum depth comes from the current dimension's pressure profile; with no level,
        // the key of Level.f_46428_ is used.
        lines.add(Component.m_237113_(String.format(Locale.ROOT, "Rating: %.1f atm | Gas MOD: %.0f blocks",
                rating(), Math.floor(s.mix().maximumDepth(DivingConfig.pressureProfile(
                level == null ? Level.f_46428_.m_135782_() : level.m_46472_().m_135782_())))))
                .m_130940_(ChatFormatting.GOLD));
        PressureProfile profile = DivingConfig.pressureProfile(level == null ? Level.f_46428_.m_135782_() : level.m_46472_().m_135782_());
        // The minimum depth is rounded up, and the warning lines appear only when it is above
        // zero.
        double minimum = Math.ceil(s.mix().minimumDepth(profile));
        if (minimum > 0) {
            lines.add(Component.m_237113_(String.format(Locale.ROOT, "Minimum depth: %.0f blocks", minimum))
                    .m_130940_(ChatFormatting.RED));
            lines.add(Component.m_237113_("Low oxygen above this depth").m_130940_(ChatFormatting.RED));
        }
        lines.add(Component.m_237115_("tooltip.deepdiving.cylinder_use")
                .m_130940_(ChatFormatting.DARK_GRAY));
        lines.add(Component.m_237115_("tooltip.deepdiving.cylinder_place")
                .m_130940_(ChatFormatting.DARK_GRAY));
        lines.add(Component.m_237115_(s.backupEnabled() ? "message.deepdiving.backup_on"
                : "message.deepdiving.backup_off").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        // The bar shows only while gas remains; an empty cylinder hides it.
        return supply(stack).remaining() > 0;
    }

    @Override
    public int m_142158_(ItemStack stack) {
        // Screen-visible gas in the common 0..13 item-bar range; the real gas value stays in NBT.
        return (int) Math.round(13.0 * supply(stack).remaining() / capacity);
    }

    @Override
    public int m_142159_(ItemStack stack) {
        return 0x50C9BB;
    }
}
