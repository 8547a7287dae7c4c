/*
 * Wires the mod's client side during mod-bus startup: key mappings, menu screens, a reload
 * listener, packet receivers and other static hooks, per-gas fluid appearance, block entity
 * renderers, entity layers, guide line colours and a HUD layer. It also owns the shared snapshot,
 * which the DivingPackets receiver installed at setup overwrites and other client classes read.
 * The HUD layer draws dive vision on every frame, then draws the computer readout only when the
 * player carries a dive computer and there is something to show.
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
import com.lorvivik.deepdiving.gas.Gases;
import com.lorvivik.deepdiving.guideline.GuideLineItem;
import com.lorvivik.deepdiving.machine.GasMachine;
import com.lorvivik.deepdiving.machine.MachineBlock;
import com.lorvivik.deepdiving.network.BreathingPulse;
import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.network.LampState;
import com.lorvivik.deepdiving.network.SedimentPulse;
import com.lorvivik.deepdiving.physiology.DivingEffects;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.content.kinetics.base.KineticBlockEntityRenderer;

import net.createmod.catnip.render.CachedBuffers;
import net.createmod.catnip.render.SuperByteBuffer;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

@EventBusSubscriber(modid = "deepdiving", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientRegistration {
    /**
     * Latest diving snapshot from the server; null before the first packet and after a session
     * reset, so readers copy it into a local and check for null.
     */
    public static DivingPackets.Snapshot snapshot;

    @SubscribeEvent public static void keys(RegisterKeyMappingsEvent event) { DepthHoldClient.register(event); }
    @SubscribeEvent public static void screens(RegisterMenuScreensEvent e) {
        e.register(DeepDiving.MACHINE_MENU.get(), MachineScreen::new);
        e.register(DeepDiving.COMPUTER_MENU.get(), ComputerScreen::new);
    }

    @SubscribeEvent public static void reloadListeners(RegisterClientReloadListenersEvent e) {
        // The cast makes the lambda a resource reload listener; on each resource reload it clears
        // the client caches listed below.
        e.registerReloadListener((ResourceManagerReloadListener)resources -> {
            DivingPostProcess.reload();
            DeepWaterAmbience.reset();
            SedimentClouds.reset();
            UnderwaterParticleBudget.reset();
            DivingLampLights.reset();
            LampRenderer.reset();
        });
    }

    @SubscribeEvent public static void setup(FMLClientSetupEvent e) {
        // Each assignment installs a client handler into a static field of shared code, so those
        // classes reach client code only through these hooks.
        FinsService.clientPose = FinsClient::pose;
        DivingPackets.clientReceiver = s -> snapshot = s;
        DivingPackets.poseReceiver = TreadingAnimation::receive;
        LampState.clientReceiver = DivingLampLights::receive;
        BreathingPulse.clientReceiver = EquipmentBreathing::receive;
        SedimentPulse.clientReceiver = SedimentClouds::receive;
        // The custom nausea visual applies only to the local player, and only when the
        // post-process effect reports that it handles nausea.
        DivingEffects.customNauseaVisual = entity -> entity == Minecraft.getInstance().player
                && DivingPostProcess.handlesNausea();
        PonderIndex.addPlugin(new DivingPonder());
    }
    @SubscribeEvent public static void fluids(RegisterClientExtensionsEvent e) {
        DivingEffectIcons.register(e);
        CylinderRenderer.register(e);
        // Every gas gets a water-textured fluid tinted with its own colour.
        for (Gases.Gas gas : Gases.all()) {
            e.registerFluidType(new IClientFluidTypeExtensions() {
                @Override public ResourceLocation getStillTexture() { return ResourceLocation.withDefaultNamespace("block/water_still"); }
                @Override public ResourceLocation getFlowingTexture() { return ResourceLocation.withDefaultNamespace("block/water_flow"); }
                @Override public int getTintColor() { return gas.tint; }
            }, gas.type.get());
        }
    }
    @SubscribeEvent public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
        e.registerBlockEntityRenderer(DeepDiving.GUIDE_NODE_ENTITY.get(), GuideNodeRenderer::new);
        e.registerBlockEntityRenderer(DeepDiving.PLACED_CYLINDER.get(), CylinderBlockRenderer::new);
        // Machines reuse Create's kinetic renderer: the rendered state is a shaft on the facing
        // axis, and the model is a half shaft pointing away from the facing side.
        e.registerBlockEntityRenderer(DeepDiving.MACHINE.get(), ctx -> new KineticBlockEntityRenderer<GasMachine>(ctx) {
            @Override protected BlockState getRenderedBlockState(GasMachine machine) {
                return shaft(machine.getBlockState().getValue(MachineBlock.HORIZONTAL_FACING).getAxis());
            }
            @Override protected SuperByteBuffer getRotatedModel(GasMachine machine, BlockState state) {
                return CachedBuffers.partialFacing(AllPartialModels.SHAFT_HALF, machine.getBlockState(), machine.getBlockState().getValue(MachineBlock.HORIZONTAL_FACING).getOpposite());
            }
            @Override protected void renderSafe(GasMachine machine, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
                // Storage machines draw no shaft at all.
                if (machine.kind() != MachineBlock.Kind.STORAGE)
                    renderRotatingBuffer(machine, getRotatedModel(machine, getRenderedBlockState(machine)), pose,
                            buffers.getBuffer(RenderType.solid()), light);
            }
        });
    }
    @SubscribeEvent public static void layers(EntityRenderersEvent.AddLayers e) {
        CylinderLayer.register(e);
        FinsLayer.register(e);
    }
    @SubscribeEvent public static void colors(RegisterColorHandlersEvent.Item event) {
        for (DeferredHolder<Item, GuideLineItem> item : DeepDiving.GUIDE_LINES.values())
            event.register((stack, layer) -> 0xff000000 | ((GuideLineItem)stack.getItem()).color.getTextureDiffuseColor(), item.get());
    }

    /**
     * Registered above all other GUI layers, so it draws over vanilla HUD elements.
     */
    @SubscribeEvent public static void hud(RegisterGuiLayersEvent e) { e.registerAboveAll(DeepDiving.id("diving_hud"), ClientRegistration::renderHud); }
    private static void renderHud(GuiGraphics g, DeltaTracker delta) {
        var mc = Minecraft.getInstance(); var s = snapshot; if (mc.player == null) return;
        // Vision effects render before the HUD checks, so they still appear when the GUI is hidden
        // or no computer is carried.
        DivingVision.render(g, delta.getGameTimeDeltaPartialTick(false));
        if (s == null || mc.options.hideGui || mc.screen instanceof ComputerScreen || !DivingConfig.HUD.get() || !BreathingEquipment.carries(mc.player, DeepDiving.COMPUTER.get())
                || !s.underwater() && s.ceiling() == 0D && s.warnings() == 0) return;
        // Math.max keeps the upper bound at least 0, because Math.clamp throws when min exceeds
        // max, as happens on a screen narrower than the HUD.
        int x = Math.clamp(DivingConfig.HUD_X.get(), 0, Math.max(0, g.guiWidth() - OledDisplay.HUD_WIDTH));
        int y = Math.clamp(DivingConfig.HUD_Y.get(), 0, Math.max(0, g.guiHeight() - OledDisplay.HUD_HEIGHT));
        OledDisplay.hud(g, x, y, s);
    }
    private ClientRegistration() {}
}
