// Stand-in for NeoForge's NeoForgeMod: NeoForge's own mod, which registers the attributes NeoForge adds; the host constructs it first.
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class NeoForgeMod {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, "neoforge");

    public static final DeferredHolder<Attribute, Attribute> SWIM_SPEED = ATTRIBUTES.register("swim_speed",
            () -> new RangedAttribute("neoforge.swim_speed", 1.0D, 0.0D, 1024.0D).setSyncable(true));

    public NeoForgeMod(IEventBus modEventBus) {
        ATTRIBUTES.register(modEventBus);
    }
}
