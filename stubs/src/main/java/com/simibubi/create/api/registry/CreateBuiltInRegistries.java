// Stand-in for Create's CreateBuiltInRegistries: Create's own registries, listed with the game's so that DeferredRegisters fill them.
package com.simibubi.create.api.registry;

import com.simibubi.create.Create;
import com.simibubi.create.api.behaviour.display.DisplaySource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class CreateBuiltInRegistries {
    public static final Registry<DisplaySource> DISPLAY_SOURCE =
            BuiltInRegistries.create(ResourceKey.createRegistryKey(Create.asResource("display_source")));
}
