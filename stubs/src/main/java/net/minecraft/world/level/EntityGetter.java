// Stand-in for Minecraft's EntityGetter: the players and entities of a level.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/**
 * Leaves getPlayerByUUID abstract, where the game's interface searches players() itself.
 */
public interface EntityGetter {
    List<? extends Player> players();

    List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter);

    Player getPlayerByUUID(UUID uuid);

    public default List<? extends Player> m_6907_() {
        return players();
    }

    public default List<Entity> m_6249_(Entity a0, AABB a1, Predicate<? super Entity> a2) {
        return getEntities(a0, a1, a2);
    }

    public default Player m_46003_(UUID a0) {
        return getPlayerByUUID(a0);
    }
}
