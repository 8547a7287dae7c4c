// Stand-in for Forge's ForgeMod: Forge itself as a mod, with the attributes it adds.
package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

@Mod("forge")
public class ForgeMod {
    /**
     * Only swim_speed is registered here; Forge's real ForgeMod adds more attributes and
     * registries.
     */
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, "forge");

    public static final RegistryObject<Attribute> SWIM_SPEED = ATTRIBUTES.register("swim_speed",
            () -> new RangedAttribute("forge.swim_speed", 1.0D, 0.0D, 1024.0D).setSyncable(true));

    public ForgeMod() {
        ATTRIBUTES.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
