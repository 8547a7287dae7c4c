// Stand-in for Create's mod class: its id, and the registration the mods' code relies on.
package com.simibubi.create;

import com.simibubi.create.content.equipment.armor.DivingHelmetItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

@Mod(Create.ID)
public class Create {
    public static final String ID = "create";

    // Registers Create's items, blocks and data components, and its diving helmet's breathing listener on NeoForge's bus.
    public Create(IEventBus modEventBus, ModContainer modContainer) {
        registerContent();
        NeoForge.EVENT_BUS.register(DivingHelmetItem.class);
    }

    // Create 6's constructor for Forge 1.20.1: the same content, and the listener on Forge's bus.
    public Create() {
        registerContent();
        MinecraftForge.EVENT_BUS.register(DivingHelmetItem.class);
    }

    private static void registerContent() {
        AllDataComponents.register();
        AllBlocks.register();
        AllItems.register();
    }

    public static ResourceLocation asResource(String path) {
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }
}
