// Stand-in for Create's CreateAdvancement: an advancement under "create" that the code grants directly.
package com.simibubi.create.foundation.advancement;

import com.simibubi.create.Create;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class CreateAdvancement {
    private final String id;

    public CreateAdvancement(String id) {
        this.id = id;
    }

    // Grants the advancement's built-in criterion "0", when the advancement is loaded.
    public void awardTo(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        AdvancementHolder holder = serverPlayer.server.getAdvancements().get(Create.asResource(id));
        if (holder != null) {
            serverPlayer.getAdvancements().award(holder, "0");
        }
    }
}
