/*
 * Connects guide nodes in two uses. The first stores the clicked node and its dimension in the
 * stack's tag. The second asks the level's GuideNetwork to connect the stored node to the newly
 * clicked one. Edits go to a copy of the tag that is written back, and the anchor keys are removed
 * after a success or a sneak-use.
 */
package com.lorvivik.deepdiving.guideline;

import com.lorvivik.deepdiving.DeepDiving;

import java.util.List;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** Guide line spool of one colour; used on two guide nodes, it connects them. */
public final class GuideLineItem extends Item {
    public final DyeColor color;

    public GuideLineItem(Properties properties, DyeColor color) { super(properties); this.color = color; }

    @Override public InteractionResult m_6225_(UseOnContext context) {
        if (!context.m_43725_().m_8055_(context.m_8083_()).m_60713_(DeepDiving.GUIDE_NODE.get())) return InteractionResult.PASS;
        // Client-side use returns SUCCESS without doing anything; only the server changes the tag
        // or the network.
        if (!(context.m_43723_() instanceof ServerPlayer player)) return InteractionResult.SUCCESS;
        if (!player.m_36326_()) return InteractionResult.FAIL;
        ItemStack stack = context.m_43722_();
        CompoundTag tag = stack.m_41784_().m_6426_();
        BlockPos target = context.m_8083_();
        String dim = player.m_9236_().m_46472_().m_135782_().toString();
        // A stored anchor from another dimension is overwritten by this node rather than linked
        // across dimensions.
        if (!tag.m_128441_("anchor") || !dim.equals(tag.m_128461_("dimension"))) {
            tag.m_128356_("anchor", target.m_121878_());
            tag.m_128359_("dimension", dim);
            stack.m_41751_(tag);
            player.m_5661_(Component.m_237113_("First anchor selected. Use this line on the next anchor (up to 64 blocks)."), true);
            return InteractionResult.SUCCESS;
        }
        BlockPos first = BlockPos.m_122022_(tag.m_128454_("anchor"));
        // The glowing flag in the tag, which refund sets for coated lines, carries the coating
        // over to the new line.
        GuideLine line = GuideNetwork.get(player.m_284548_()).connect(player.m_284548_(), first, target, color, tag.m_128471_("glowing"));
        // On failure the anchor stays stored, so the player can try another second node.
        if (line == null) {
            player.m_5661_(Component.m_237113_("Cannot connect: use two loaded anchors within 64 blocks, with room for another line."), true);
            return InteractionResult.FAIL;
        }
        tag.m_128473_("anchor");
        tag.m_128473_("dimension");
        // An emptied tag is replaced by null so the spool carries no tag; a glowing flag keeps the
        // tag in place.
        stack.m_41751_(tag.m_128456_() ? null : tag);
        if (!player.m_7500_()) stack.m_41774_(1);
        player.m_5661_(Component.m_237113_("Guide line connected."), true);
        return InteractionResult.SUCCESS;
    }

    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only sneak-use clears the selection; a plain use passes the stack through unchanged.
        if (!player.m_6144_()) return InteractionResultHolder.m_19098_(stack);
        if (!level.f_46443_) {
            CompoundTag tag = stack.m_41784_().m_6426_();
            tag.m_128473_("anchor");
            tag.m_128473_("dimension");
            stack.m_41751_(tag.m_128456_() ? null : tag);
            player.m_5661_(Component.m_237113_("Guide line selection cleared."), true);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    public static ItemStack refund(GuideLine line) {
        // Looks up the spool item for the line's colour, so a cut line returns a spool of its own
        // colour, glow flag included.
        ItemStack stack = new ItemStack(DeepDiving.GUIDE_LINES.get(line.color()).get());
        if (line.glowing()) { CompoundTag tag = new CompoundTag(); tag.m_128379_("glowing", true); stack.m_41751_(tag); }
        return stack;
    }

    @Override public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Use on two guide nodes to connect. Maximum span: 64 blocks."));
        tooltip.add(Component.m_237113_("Glow ink: coat one line | Knife/shears: cut one line"));
        tooltip.add(Component.m_237113_("Sneak-use in air: clear selected anchor"));
        if (stack.m_41782_() && stack.m_41783_().m_128471_("glowing")) tooltip.add(Component.m_237113_("Glow-coated line"));
    }
}
