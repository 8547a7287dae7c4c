/*
 * Lets a server player use glow ink or a cutting tool on the guide line they are tracing, from
 * both block and air right-clicks at lowest priority. When a line is handled, the event is
 * cancelled with SUCCESS.
 */
package com.lorvivik.deepdiving.guideline;

import com.lorvivik.deepdiving.DeepDiving;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class GuideLineInteraction {
    private static boolean interact(PlayerInteractEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !player.m_36326_()) return false;
        ItemStack stack = event.getItemStack();
        // An item matching both tests is treated as glow ink, since glow is checked first.
        boolean glow = stack.m_150930_(Items.f_151056_);
        boolean cut = stack.m_150930_(DeepDiving.KNIFE.get()) || stack.m_150930_(Items.f_42574_);
        if (!glow && !cut) return false;
        GuideNetwork graph = GuideNetwork.get(player.m_284548_());
        GuideLine line = graph.trace(player);
        if (line == null) return false;
        if (glow) {
            // One ink is used only when glow reports a change and the m_7500_ check fails.
            if (graph.glow(player.m_284548_(), line.id()) && !player.m_7500_()) stack.m_41774_(1);
        } else {
            GuideLine removed = graph.remove(player.m_284548_(), line.id());
            if (removed != null) {
                // The refunded spool, carrying the line's colour and glow coating, drops at the
                // player's position; the tool takes 1 damage, with the hand passed on for
                // breaking.
                Block.m_49840_(player.m_9236_(), player.m_20183_(), GuideLineItem.refund(removed));
                if (!player.m_7500_()) stack.m_41622_(1, player, p -> p.m_21190_(event.getHand()));
            }
        }
        return true;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void block(PlayerInteractEvent.RightClickBlock event) {
        if (interact(event)) { event.setCancellationResult(InteractionResult.SUCCESS); event.setCanceled(true); }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void air(PlayerInteractEvent.RightClickItem event) {
        if (interact(event)) { event.setCancellationResult(InteractionResult.SUCCESS); event.setCanceled(true); }
    }

    private GuideLineInteraction() {}
}
