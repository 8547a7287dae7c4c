/*
 * Hooks the client's level-render event and, only at the after-level stage, hands the frame's
 * camera, model-view matrix and projection matrix to LightRenderer and then to AreaLightRenderer.
 */
package com.FenraNo.illuminationapi.client;

import com.FenraNo.illuminationapi.IlluminationApiMod;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = IlluminationApiMod.MOD_ID, value = Dist.CLIENT)
public final class LightRenderEvents {
    @SubscribeEvent
    public static void stage(RenderLevelStageEvent event) {
        // Every other stage returns at once, so each renderer is called once per frame, after the
        // level has been drawn.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }

        // LightRenderer runs first and is the only renderer given the frame's partial tick.
        LightRenderer.render(event.getCamera(), event.getModelViewMatrix(), event.getProjectionMatrix(),
                event.getPartialTick().getGameTimeDeltaPartialTick(false));
        AreaLightRenderer.render(event.getCamera(), event.getModelViewMatrix(), event.getProjectionMatrix());
    }

    private LightRenderEvents() {
    }
}
