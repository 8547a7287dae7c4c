// Stand-in for NeoForge's GatherEffectScreenTooltipsEvent: collects the tooltip lines of an effect shown in an inventory screen.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.bus.api.Event;

public class GatherEffectScreenTooltipsEvent extends Event {
    private final EffectRenderingInventoryScreen<?> screen;
    private final MobEffectInstance effectInstance;
    private final List<Component> tooltip;

    public GatherEffectScreenTooltipsEvent(EffectRenderingInventoryScreen<?> screen, MobEffectInstance effectInstance, List<Component> tooltip) {
        this.screen = screen;
        this.effectInstance = effectInstance;
        this.tooltip = tooltip;
    }

    public EffectRenderingInventoryScreen<?> getScreen() {
        return screen;
    }

    public MobEffectInstance getEffectInstance() {
        return effectInstance;
    }

    /** The lines, which listeners may change. */
    public List<Component> getTooltip() {
        return tooltip;
    }
}
