/*
 * Item for one colour of guide line, connecting two guide nodes in two uses. The first use on a
 * node stores that anchor and its dimension in the stack's custom data. The second use in the same
 * dimension asks the network to connect them, then clears the anchor and takes one item. Sneak-use
 * clears a pending anchor, and refund builds the item returned when a line is cut, keeping its
 * glow flag.
 */
package com.lorvivik.deepdiving.guideline;

import com.lorvivik.deepdiving.DeepDiving;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class GuideLineItem extends Item {
	public final DyeColor color;

	public GuideLineItem(Properties properties, DyeColor color) {
		super(properties);
		this.color = color;
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		if (!context.getLevel().getBlockState(context.getClickedPos()).is(DeepDiving.GUIDE_NODE.get())) {
			return InteractionResult.PASS;
		}
		if (!(context.getPlayer() instanceof ServerPlayer player)) {
			// The client reports success without acting, and the server does the work.
			return InteractionResult.SUCCESS;
		}
		if (!player.mayBuild()) {
			return InteractionResult.FAIL;
		}

		ItemStack stack = context.getItemInHand();
		CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		BlockPos clicked = context.getClickedPos();
		String dimension = player.level().dimension().location().toString();

		// With no anchor yet, or one from another dimension, the clicked node becomes the new
		// first anchor rather than an error.
		if (!tag.contains("anchor") || !dimension.equals(tag.getString("dimension"))) {
			tag.putLong("anchor", clicked.asLong());
			tag.putString("dimension", dimension);
			stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
			player.displayClientMessage(Component.literal("First anchor selected. "
				+ "Use this line on the next anchor (up to 64 blocks)."), true);
			return InteractionResult.SUCCESS;
		}

		BlockPos first = BlockPos.of(tag.getLong("anchor"));
		GuideLine line = GuideNetwork.get(player.serverLevel()).connect(player.serverLevel(), first, clicked, color,
			tag.getBoolean("glowing"));
		// On failure the anchor stays in the tag, so the player can try another second node.
		if (line == null) {
			player.displayClientMessage(Component.literal("Cannot connect: use two loaded anchors within 64 blocks, "
				+ "with room for another line."), true);
			return InteractionResult.FAIL;
		}

		// The anchor is cleared before shrinking, so any items left in the stack start with no
		// selection.
		tag.remove("anchor");
		tag.remove("dimension");
		CustomData.set(DataComponents.CUSTOM_DATA, stack, tag);
		if (!player.isCreative()) {
			stack.shrink(1);
		}
		player.displayClientMessage(Component.literal("Guide line connected."), true);
		return InteractionResult.SUCCESS;
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		if (!player.isShiftKeyDown()) {
			return InteractionResultHolder.pass(stack);
		}
		// Only the server edits the tag; the client just returns its sided success.
		if (!level.isClientSide) {
			CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
			tag.remove("anchor");
			tag.remove("dimension");
			CustomData.set(DataComponents.CUSTOM_DATA, stack, tag);
			player.displayClientMessage(Component.literal("Guide line selection cleared."), true);
		}
		return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
	}

	public static ItemStack refund(GuideLine line) {
		ItemStack stack = new ItemStack(DeepDiving.GUIDE_LINES.get(line.color()).get());
		// Plain lines get no custom data at all.
		if (line.glowing()) {
			CompoundTag tag = new CompoundTag();
			tag.putBoolean("glowing", true);
			stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
		}
		return stack;
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
		lines.add(Component.literal("Use on two guide nodes to connect. Maximum span: 64 blocks."));
		lines.add(Component.literal("Glow ink: coat one line | Knife/shears: cut one line"));
		lines.add(Component.literal("Sneak-use in air: clear selected anchor"));
		if (stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("glowing")) {
			lines.add(Component.literal("Glow-coated line"));
		}
	}
}
