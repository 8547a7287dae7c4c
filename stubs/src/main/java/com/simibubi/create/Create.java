// Stand-in for Create's mod class: its id, and the registration the mods' code relies on.
package com.simibubi.create;

import com.simibubi.create.content.equipment.armor.DivingHelmetItem;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

@Mod(Create.ID)
public class Create {
    public static final String ID = "create";

    // Registers Create's items, blocks and data components, and its diving helmet's breathing listener.
    public Create(IEventBus modEventBus, ModContainer modContainer) {
        AllDataComponents.register();
        AllBlocks.register();
        AllItems.register();
        NeoForge.EVENT_BUS.register(DivingHelmetItem.class);
    }

    public static ResourceLocation asResource(String path) {
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }
}
