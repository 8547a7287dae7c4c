// Stand-in for Create's AllDataComponents: the backtank's air, as an item data component.
package com.simibubi.create;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;

public class AllDataComponents {
    // Create 6 really registers it as "banktank_air".
    public static final DataComponentType<Integer> BACKTANK_AIR = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            Create.asResource("banktank_air"),
            DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());

    public static void register() {
    }
}
