// Stand-in for Minecraft's AdvancementType: the frame of an advancement, which names its chat announcement.
package net.minecraft.advancements;

import net.minecraft.ChatFormatting;

public enum AdvancementType {
    TASK("task", ChatFormatting.GREEN),
    CHALLENGE("challenge", ChatFormatting.DARK_PURPLE),
    GOAL("goal", ChatFormatting.GREEN);

    private final String name;
    private final ChatFormatting chatColor;

    AdvancementType(String name, ChatFormatting chatColor) {
        this.name = name;
        this.chatColor = chatColor;
    }

    public String getSerializedName() {
        return name;
    }

    public ChatFormatting getChatColor() {
        return chatColor;
    }
}
