// Stand-in for Minecraft's Bootstrap: loads the vanilla content classes, which register themselves.
package net.minecraft.server;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Bootstrap {
    private static boolean done;

    public static synchronized void bootStrap() {
        if (done) {
            return;
        }
        done = true;
        // This stub only loads these classes, while Minecraft's bootStrap also freezes the
        // built-in registries afterward.
        Object[] loaded = {Fluids.EMPTY, Blocks.AIR, Items.AIR, DataComponents.CUSTOM_DATA, SoundEvents.GLASS_BREAK, ParticleTypes.BUBBLE,
                Attributes.MAX_HEALTH, MobEffects.WATER_BREATHING, EntityType.PLAYER, DamageTypes.GENERIC};
    }

    private Bootstrap() {
    }
}
