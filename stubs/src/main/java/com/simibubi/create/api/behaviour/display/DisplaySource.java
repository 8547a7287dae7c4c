// Stand-in for Create's DisplaySource: what a display link reads from a block entity, as lines of text.
package com.simibubi.create.api.behaviour.display;

import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.api.registry.SimpleRegistry;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Only text, name and refresh rate are here, whereas Create's class also provides flap display
 * text and configuration widgets.
 */
public abstract class DisplaySource {
    public static final SimpleRegistry.Multi<BlockEntityType<?>, DisplaySource> BY_BLOCK_ENTITY = SimpleRegistry.Multi.create();
    public static final List<MutableComponent> EMPTY = List.of(Component.empty());

    public abstract List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats);

    public Component getName() {
        ResourceLocation id = CreateBuiltInRegistries.DISPLAY_SOURCE.getKey(this);
        return Component.translatable(id.getNamespace() + ".display_source." + id.getPath());
    }

    public int getPassiveRefreshTicks() {
        return 100;
    }
}
