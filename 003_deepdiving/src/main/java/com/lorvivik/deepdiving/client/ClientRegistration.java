/*
 * Client setup on the mod event bus. It registers key mappings, a reload listener that clears
 * client caches, menu screens and a Ponder plugin. It links packet receivers and shared hooks to
 * client handlers, and registers block entity renderers, render layers, guide-line item tints and
 * the HUD overlay. The static snapshot field holds the latest server dive state: the DivingPackets
 * receiver writes it, ClientEffects, ComputerAlarms and the HUD read it, and ClientEffects clears
 * it on logout or clone.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.client.ambience.DeepWaterAmbience;
import com.lorvivik.deepdiving.client.lighting.DivingLampLights;
import com.lorvivik.deepdiving.client.lighting.LampRenderer;
import com.lorvivik.deepdiving.client.sediment.SedimentClouds;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.diving.FinsService;
import com.lorvivik.deepdiving.equipment.BreathingEquipment;
import com.lorvivik.deepdiving.guideline.GuideLineItem;
import com.lorvivik.deepdiving.machine.GasMachine;
import com.lorvivik.deepdiving.machine.MachineBlock;
import com.lorvivik.deepdiving.menu.ComputerMenu;
import com.lorvivik.deepdiving.menu.MachineMenu;
import com.lorvivik.deepdiving.network.BreathingPulse;
import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.network.LampState;
import com.lorvivik.deepdiving.network.SedimentPulse;
import com.lorvivik.deepdiving.physiology.DivingEffects;
import com.lorvivik.deepdiving.util.Bounds;
import com.lorvivik.deepdiving.util.DyeColors;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "deepdiving", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientRegistration {
    /**
     * Null until the first packet arrives and again after a session reset; each packet replaces it
     * whole.
     */
    public static DivingPackets.Snapshot snapshot;

    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent event) {
        DepthHoldClient.register(event);
    }

    @SubscribeEvent
    public static void reloadListeners(RegisterClientReloadListenersEvent event) {
        // Every resource reload clears the cached state of these client systems.
        event.registerReloadListener((ResourceManagerReloadListener) resources -> {
            DivingPostProcess.reload();
            DeepWaterAmbience.reset();
            SedimentClouds.reset();
            UnderwaterParticleBudget.reset();
            DivingLampLights.reset();
            LampRenderer.reset();
        });
    }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // Screen and Ponder registration is deferred to the main thread. The hook assignments
        // below run directly in the setup event.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(DeepDiving.MACHINE_MENU.get(),
                    (MenuScreens.ScreenConstructor<MachineMenu, MachineScreen>) MachineScreen::new);
            MenuScreens.m_96206_(DeepDiving.COMPUTER_MENU.get(),
                    (MenuScreens.ScreenConstructor<ComputerMenu, ComputerScreen>) ComputerScreen::new);
            PonderIndex.addPlugin(new DivingPonder());
        });
        FinsService.clientPose = FinsClient::pose;
        // The receiver stores each new snapshot as it arrives, replacing the previous one; no
        // history is kept.
        DivingPackets.clientReceiver = snap -> snapshot = snap;
        DivingPackets.poseReceiver = TreadingAnimation::receive;
        LampState.clientReceiver = DivingLampLights::receive;
        BreathingPulse.clientReceiver = EquipmentBreathing::receive;
        SedimentPulse.clientReceiver = SedimentClouds::receive;
        // The custom nausea visual applies only to the local player, and only when
        // DivingPostProcess handles it.
        DivingEffects.customNauseaVisual = entity ->
                entity == Minecraft.m_91087_().f_91074_ && DivingPostProcess.handlesNausea();
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(DeepDiving.GUIDE_NODE_ENTITY.get(), GuideNodeRenderer::new);
        event.registerBlockEntityRenderer(DeepDiving.PLACED_CYLINDER.get(), CylinderBlockRenderer::new);
        // Gas machines render as a kinetic block: a shaft state and a half-shaft model, both taken
        // from the block's horizontal facing.
        event.registerBlockEntityRenderer(DeepDiving.MACHINE.get(), context -> new KineticBlockEntityRenderer<GasMachine>(context) {
            @Override
            protected BlockState getRenderedBlockState(GasMachine machine) {
                return shaft(machine.m_58900_().m_61143_(MachineBlock.HORIZONTAL_FACING).m_122434_());
            }

            @Override
            protected SuperByteBuffer getRotatedModel(GasMachine machine, BlockState state) {
                return CachedBuffers.partialFacing(AllPartialModels.SHAFT_HALF, machine.m_58900_(),
                        machine.m_58900_().m_61143_(MachineBlock.HORIZONTAL_FACING).m_122424_());
            }

            @Override
            protected void renderSafe(GasMachine machine, float partial, PoseStack pose,
                    MultiBufferSource buffers, int light, int overlay) {
                // Storage machines draw no rotating shaft.
                if (machine.kind() != MachineBlock.Kind.STORAGE) {
                    renderRotatingBuffer(machine, getRotatedModel(machine, getRenderedBlockState(machine)), pose,
                            buffers.m_6299_(RenderType.m_110451_()), light);
                }
            }
        });
    }

    @SubscribeEvent
    public static void layers(EntityRenderersEvent.AddLayers event) {
        CylinderLayer.register(event);
        FinsLayer.register(event);
    }

    @SubscribeEvent
    public static void colors(RegisterColorHandlersEvent.Item event) {
        for (var item : DeepDiving.GUIDE_LINES.values()) {
            // The tint ignores the layer index. OR-ing 0xFF000000 makes the dye color fully
            // opaque.
            event.register((stack, layer) ->
                    0xFF000000 | DyeColors.texture(((GuideLineItem) stack.m_41720_()).color), item.get());
        }
    }

    @SubscribeEvent
    public static void hud(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("diving_hud", (gui, graphics, partialTick, width, height) ->
                renderHud(graphics, partialTick));
    }

    private static void renderHud(GuiGraphics g, float delta) {
        Minecraft mc = Minecraft.m_91087_();
        DivingPackets.Snapshot snap = snapshot;
        if (mc.f_91074_ == null) {
            return;
        }
        // Vision overlays draw whenever a player exists, even without a snapshot or with the HUD
        // disabled.
        DivingVision.render(g, delta);
        // The panel needs a snapshot, visible GUI, no open computer screen, the HUD option and a
        // carried dive computer. On the surface it shows only while a ceiling or warning is
        // present.
        if (snap == null || mc.f_91066_.f_92062_ || mc.f_91080_ instanceof ComputerScreen
                || !DivingConfig.HUD.get() || !BreathingEquipment.carries(mc.f_91074_, DeepDiving.COMPUTER.get())
                || !snap.underwater() && snap.ceiling() == 0.0 && snap.warnings() == 0) {
            return;
        }
        // Configured positions are clamped so the panel fits on screen. The Math.max keeps the
        // range at 0..0 when the screen is smaller than the panel.
        int x = Bounds.clamp(DivingConfig.HUD_X.get(), 0, Math.max(0, g.m_280182_() - OledDisplay.HUD_WIDTH));
        int y = Bounds.clamp(DivingConfig.HUD_Y.get(), 0, Math.max(0, g.m_280206_() - OledDisplay.HUD_HEIGHT));
        OledDisplay.hud(g, x, y, snap);
    }

    private ClientRegistration() {
    }
}
