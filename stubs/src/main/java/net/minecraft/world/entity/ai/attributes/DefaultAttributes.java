// Stand-in for Minecraft's DefaultAttributes: the attributes each living entity type starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cod;
import net.minecraft.world.entity.animal.Squid;
import net.minecraft.world.entity.player.Player;

public final class DefaultAttributes {
    private static Map<EntityType<?>, AttributeSupplier> suppliers;

    /** The player's, the cod's and the squid's own attributes; every other living entity has the living defaults. */
    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        if (suppliers == null) {
            suppliers = Map.of(EntityType.PLAYER, Player.createAttributes().build(), EntityType.COD, Cod.createAttributes().build(),
                    EntityType.SQUID, Squid.createAttributes().build());
        }
        AttributeSupplier supplier = suppliers.get(type);
        return supplier != null ? supplier : LivingEntity.createLivingAttributes().build();
    }

    private DefaultAttributes() {
    }
}
