// Stand-in for NeoForge's ClientExtensionsManager: the client extensions registered for each fluid type, item and effect.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.fluids.FluidType;

public final class ClientExtensionsManager {
    static final Map<FluidType, IClientFluidTypeExtensions> FLUID_TYPE_EXTENSIONS = new HashMap<>();
    static final Map<Item, IClientItemExtensions> ITEM_EXTENSIONS = new HashMap<>();
    static final Map<MobEffect, IClientMobEffectExtensions> MOB_EFFECT_EXTENSIONS = new HashMap<>();

    static <T, E> void register(Map<T, E> map, E extensions, T target) {
        if (map.putIfAbsent(target, extensions) != null) {
            throw new IllegalStateException("Duplicate client extensions registration for " + target);
        }
    }

    private ClientExtensionsManager() {
    }
}
