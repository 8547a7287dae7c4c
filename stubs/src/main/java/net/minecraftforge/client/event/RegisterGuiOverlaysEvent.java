// Stand-in for Forge's RegisterGuiOverlaysEvent: mods add HUD overlays, named in their mod's namespace.
package net.minecraftforge.client.event;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;

public class RegisterGuiOverlaysEvent extends Event {
    private final Map<ResourceLocation, IGuiOverlay> overlays;

    public RegisterGuiOverlaysEvent(Map<ResourceLocation, IGuiOverlay> overlays) {
        this.overlays = overlays;
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(ModLoadingContext.get().getActiveNamespace(), id);
        // A duplicate key throws IllegalStateException in this stub, where Forge's check throws
        // IllegalArgumentException.
        if (overlays.putIfAbsent(key, overlay) != null) {
            throw new IllegalStateException("Overlay already registered: " + key);
        }
    }
}
