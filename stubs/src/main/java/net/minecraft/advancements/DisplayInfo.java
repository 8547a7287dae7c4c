// Stand-in for Minecraft's DisplayInfo: how an advancement is shown.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public record DisplayInfo(Component title, Component description, AdvancementType type, boolean showToast, boolean announceChat, boolean hidden) {
    public Component getTitle() {
        return title;
    }

    public Component getDescription() {
        return description;
    }

    public AdvancementType getType() {
        return type;
    }

    public boolean shouldAnnounceChat() {
        return announceChat;
    }
}
