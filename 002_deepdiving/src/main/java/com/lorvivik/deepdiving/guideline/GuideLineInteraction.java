/*
 * Lets a server player with build rights right-click a guide line with glow ink to coat it, or
 * with a knife or shears to cut it, both on blocks and in the air. interact picks the line through
 * the network's trace. Any targeted line cancels the event with a success result, even if the glow
 * or removal reports no change.
 */
package com.lorvivik.deepdiving.guideline;

import com.lorvivik.deepdiving.DeepDiving;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public final class GuideLineInteraction {
	private static boolean interact(PlayerInteractEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player) || !player.mayBuild()) {
			return false;
		}
		ItemStack stack = event.getItemStack();
		boolean glow = stack.is(Items.GLOW_INK_SAC);
		boolean cut = stack.is(DeepDiving.KNIFE.get()) || stack.is(Items.SHEARS);
		if (!glow && !cut) {
			return false;
		}

		GuideNetwork graph = GuideNetwork.get(player.serverLevel());
		GuideLine line = graph.trace(player);
		if (line == null) {
			return false;
		}
		if (glow) {
			// Ink is used up only when the glow call reports a change, and never in creative.
			if (graph.glow(player.serverLevel(), line.id()) && !player.isCreative()) {
				stack.shrink(1);
			}
		} else {
			GuideLine removed = graph.remove(player.serverLevel(), line.id());
			if (removed != null) {
				// The refund drops at the player's position, and the tool loses one durability in
				// the hand that held it.
				Block.popResource(player.level(), player.blockPosition(),
					GuideLineItem.refund(removed));
				if (!player.isCreative()) {
					stack.hurtAndBreak(1, player, event.getHand() == InteractionHand.MAIN_HAND
						? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
				}
			}
		}
		return true;
	}

	/**
	 * Lowest priority runs after other listeners, and cancelling here stops the normal block or
	 * item use.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void block(PlayerInteractEvent.RightClickBlock event) {
		if (interact(event)) {
			event.setCancellationResult(InteractionResult.SUCCESS);
			event.setCanceled(true);
		}
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void air(PlayerInteractEvent.RightClickItem event) {
		if (interact(event)) {
			event.setCancellationResult(InteractionResult.SUCCESS);
			event.setCanceled(true);
		}
	}

	private GuideLineInteraction() {
	}
}
