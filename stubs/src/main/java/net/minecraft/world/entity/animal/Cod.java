// Stand-in for Minecraft's Cod: a fish (a water animal with 3 health); the schooling fish classes between are left out.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Cod extends WaterAnimal {
    public Cod(EntityType<? extends Cod> type, Level level) {
        super(type, level);
    }

    /** AbstractFish's attributes. */
    public static AttributeSupplier.Builder createAttributes() {
        // Minecraft starts from the mob attributes.
        return LivingEntity.createLivingAttributes().add(Attributes.MAX_HEALTH, 3.0);
    }
}
