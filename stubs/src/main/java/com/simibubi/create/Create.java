// Stand-in for Create's mod class: its id, and the registration the mods' code relies on.
package com.simibubi.create;

import com.simibubi.create.content.equipment.armor.DivingHelmetItem;
import com.simibubi.create.content.equipment.goggles.GoggleOverlayRenderer;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(Create.ID)
public class Create {
    public static final String ID = "create";

    // Registers Create's items, blocks and data components, its diving helmet's breathing listener on NeoForge's bus and
    // its goggle overlay as a HUD layer (above the hotbar in Create; the vanilla layers draw nothing here).
    public Create(IEventBus modEventBus, ModContainer modContainer) {
        registerContent();
        NeoForge.EVENT_BUS.register(DivingHelmetItem.class);
        modEventBus.addListener(RegisterGuiLayersEvent.class,
                event -> event.registerAboveAll(asResource("goggle_info"), GoggleOverlayRenderer::renderOverlay));
    }

    // Create 6's constructor for Forge 1.20.1: the same content, the listener on Forge's bus and the goggle overlay.
    public Create() {
        registerContent();
        MinecraftForge.EVENT_BUS.register(DivingHelmetItem.class);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(EventPriority.NORMAL, false, RegisterGuiOverlaysEvent.class,
                event -> event.registerAboveAll("goggle_info", GoggleOverlayRenderer.OVERLAY));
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
