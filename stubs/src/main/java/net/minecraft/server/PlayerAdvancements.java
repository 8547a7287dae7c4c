// Stand-in for Minecraft's PlayerAdvancements: a player's progress; completing an advancement that announces itself
// tells the player in chat.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, holder -> new AdvancementProgress(holder.value().criteria()));
    }

    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress current = getOrStartProgress(advancement);
        boolean wasDone = current.isDone();
        if (!current.grantProgress(criterion)) {
            return false;
        }
        // Only this player gets the chat line here, with no game-rule check and no rewards.
        // Minecraft grants the advancement's rewards and broadcasts the announcement to every
        // player when the announceAdvancements game rule is on.
        if (!wasDone && current.isDone()) {
            advancement.value().display().filter(DisplayInfo::shouldAnnounceChat).ifPresent(display ->
                    player.sendSystemMessage(Component.translatable("chat.type.advancement." + display.getType().getSerializedName(),
                            player.getDisplayName(), Component.literal("[").append(display.getTitle()).append("]"))));
        }
        return true;
    }

    // 1.20.1 forms, taking the advancement itself.
    public AdvancementProgress m_135996_(Advancement a0) {
        return getOrStartProgress(player.server.getAdvancements().holderOf(a0));
    }

    public boolean m_135988_(Advancement a0, String a1) {
        return award(player.server.getAdvancements().holderOf(a0), a1);
    }

    public boolean revoke(AdvancementHolder advancement, String criterion) {
        return getOrStartProgress(advancement).revokeProgress(criterion);
    }
}
