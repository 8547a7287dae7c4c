/*
 * Placeable gas cylinder that is worn in the chest slot and keeps its gas as a CylinderSupply data
 * component. supply() is the read path that callers use, clamping the stored amount to the item's
 * capacity. use() either toggles the backup flag when the player sneaks or swaps the cylinder into
 * the chest slot. The tooltip and the durability bar both read that same clamped supply. Capacity
 * and the emergency flag are fixed per item when it is constructed.
 */
package com.lorvivik.deepdiving.equipment;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.config.PressureProfile;
import com.lorvivik.deepdiving.gas.CylinderSupply;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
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

public final class CylinderItem extends BlockItem {
    /**
     * Maximum gas in mB as a surface equivalent, per the tooltip; it also picks the rating tier
     * and scales the bar.
     */
    public final int capacity;
    public final double pressureRating;
    /**
     * An emergency cylinder takes EMERGENCY_RATING whatever its capacity, and any Supply built
     * from it is flagged emergency.
     */
    public final boolean emergency;

    public CylinderItem(Block block, Item.Properties properties, int capacity, double pressureRating, boolean emergency) {
        // One cylinder per stack, so the per-stack supply component describes exactly one tank.
        super(block, properties.stacksTo(1));
        this.capacity = capacity;
        this.pressureRating = pressureRating;
        this.emergency = emergency;
    }

    public static CylinderSupply supply(ItemStack stack) {
        // A stack with no component reads as CylinderSupply.EMPTY; a stack that is not a cylinder
        // gets capacity 0, so its remaining is clamped to at most 0.
        CylinderSupply value = stack.getOrDefault(DeepDiving.SUPPLY.get(), CylinderSupply.EMPTY);
        int cap = stack.getItem() instanceof CylinderItem c ? c.capacity : 0;
        return new CylinderSupply(value.mix(), Math.min(cap, value.remaining()), value.backupEnabled());
    }

    public double rating() {
        if (emergency) return DivingConfig.EMERGENCY_RATING.get();
        // Only capacities strictly above 12,000 get the high-capacity rating, so a 12,000 mB
        // cylinder is rated advanced.
        return capacity > 12_000 ? DivingConfig.HIGH_CAPACITY_RATING.get() : DivingConfig.ADVANCED_RATING.get();
    }

    @Override public String getDescriptionId() { return "item.deepdiving." + BuiltInRegistries.ITEM.getKey(this).getPath(); }
    @Override public EquipmentSlot getEquipmentSlot(ItemStack stack) { return EquipmentSlot.CHEST; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide) {
            if (player.isShiftKeyDown()) {
                CylinderSupply s = supply(stack);
                // Keeps the mix and the clamped amount and flips only the flag; the message reads
                // the old flag s, so its text names the new state.
                stack.set(DeepDiving.SUPPLY.get(), new CylinderSupply(s.mix(), s.remaining(), !s.backupEnabled()));
                player.displayClientMessage(Component.translatable(s.backupEnabled() ? "message.deepdiving.backup_off" : "message.deepdiving.backup_on"), true);
            } else {
                ItemStack old = player.getItemBySlot(EquipmentSlot.CHEST);
                // A copy is worn and the previous chest item goes back into the used hand, so
                // nothing is lost; all changes happen on the server side.
                player.setItemSlot(EquipmentSlot.CHEST, stack.copy());
                player.setItemInHand(hand, old);
            }
        }
        // Returns whatever the hand holds after the swap, which is the old chest item.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        CylinderSupply s = supply(stack);
        lines.add(Component.literal(s.mix().name()).withStyle(ChatFormatting.AQUA));
        lines.add(Component.literal((int) s.remaining() + " / " + capacity + " mB (surface equivalent)").withStyle(ChatFormatting.GRAY));
        // Depth comes from the mix's maximumDepth under the current dimension's pressure profile,
        // falling back to the overworld profile when the tooltip has no level.
        lines.add(Component.literal(String.format(Locale.ROOT, "Rating: %.1f atm | Gas MOD: %.0f blocks", rating(), Math.floor(s.mix().maximumDepth(DivingConfig.pressureProfile(context.level() == null ? Level.OVERWORLD.location() : context.level().dimension().location()))))).withStyle(ChatFormatting.GOLD));
        PressureProfile profile = DivingConfig.pressureProfile(context.level() == null ? Level.OVERWORLD.location() : context.level().dimension().location());
        // Rounded up; a mix with a positive minimum depth gets a red warning, because above that
        // depth it gives too little oxygen.
        double minimum = Math.ceil(s.mix().minimumDepth(profile));
        if (minimum > 0.0D) {
            lines.add(Component.literal(String.format(Locale.ROOT, "Minimum depth: %.0f blocks", minimum)).withStyle(ChatFormatting.RED));
            lines.add(Component.literal("Low oxygen above this depth").withStyle(ChatFormatting.RED));
        }
        lines.add(Component.translatable("tooltip.deepdiving.cylinder_use").withStyle(ChatFormatting.DARK_GRAY));
        lines.add(Component.translatable("tooltip.deepdiving.cylinder_place").withStyle(ChatFormatting.DARK_GRAY));
        lines.add(Component.translatable(s.backupEnabled() ? "message.deepdiving.backup_on" : "message.deepdiving.backup_off").withStyle(ChatFormatting.GRAY));
    }
    @Override public boolean isBarVisible(ItemStack stack) { return supply(stack).remaining() > 0.0D; }
    /**
     * The bar scales to 13 pixels: for example 6,000 of 12,000 mB gives round(6.5) = 7.
     */
    @Override public int getBarWidth(ItemStack stack) { return (int) Math.round(13.0D * supply(stack).remaining() / capacity); }
    @Override public int getBarColor(ItemStack stack) { return 0x50C9BB; }
}
