// Stand-in for NeoForge's RegisterClientExtensionsEvent: posted on each mod bus so mods give client extensions to their fluid types, items and effects.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.fluids.FluidType;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    public void registerFluidType(IClientFluidTypeExtensions extensions, FluidType... fluidTypes) {
        for (FluidType type : fluidTypes) {
            ClientExtensionsManager.register(ClientExtensionsManager.FLUID_TYPE_EXTENSIONS, extensions, type);
        }
    }

    public void registerItem(IClientItemExtensions extensions, ItemLike... items) {
        for (ItemLike item : items) {
            ClientExtensionsManager.register(ClientExtensionsManager.ITEM_EXTENSIONS, extensions, item.asItem());
        }
    }

    public void registerMobEffect(IClientMobEffectExtensions extensions, MobEffect... mobEffects) {
        for (MobEffect effect : mobEffects) {
            ClientExtensionsManager.register(ClientExtensionsManager.MOB_EFFECT_EXTENSIONS, extensions, effect);
        }
    }
}
