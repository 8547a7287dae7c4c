/*
 * Registers one fluid type plus a source and a flowing fluid for each of four gases, all drawn
 * with the water textures in a per-gas tint. Each Gas constructor queues its entries on TYPES and
 * FLUIDS. Those registers must therefore be initialised before the Gas constants. register(bus)
 * must run for the queued suppliers to be created.
 */
package com.lorvivik.deepdiving.gas;

import com.simibubi.create.content.fluids.VirtualFluid;

import java.util.function.Consumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Gas fluids reuse the water textures, tinted per gas. */
public final class Gases {
    public static final DeferredRegister<FluidType> TYPES = DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, "deepdiving");
    public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.f_256808_, "deepdiving");
    public static final Gas AIR = new Gas("compressed_air", 0xFFC0DADA);
    public static final Gas OXYGEN = new Gas("oxygen", 0xFF72C4DB);
    public static final Gas NITROGEN = new Gas("nitrogen", 0xFFB6BA8A);
    public static final Gas HELIUM = new Gas("helium", 0xFFCC9BE2);

    public static final class Gas {
        public final int tint;
        public final RegistryObject<FluidType> type;
        public final RegistryObject<VirtualFluid> source, flowing;

        Gas(String name, int tint) {
            this.tint = tint;
            type = TYPES.register(name, () -> new FluidType(FluidType.Properties.create()
                .density(-100).viscosity(500).canSwim(false).canDrown(false)) {
                @Override public void initializeClient(Consumer<IClientFluidTypeExtensions> c) {
                    c.accept(new IClientFluidTypeExtensions() {
                        public ResourceLocation getStillTexture() { return new ResourceLocation("minecraft", "block/water_still"); }
                        public ResourceLocation getFlowingTexture() { return new ResourceLocation("minecraft", "block/water_flow"); }
                        // Reads the enclosing Gas's tint, an ARGB int with full alpha in every
                        // constant above.
                        public int getTintColor() { return Gas.this.tint; }
                    });
                }
            });
            source = FLUIDS.register(name, () -> VirtualFluid.createSource(properties()));
            // Flowing fluids get the name prefixed with flowing_, so compressed_air also yields
            // flowing_compressed_air.
            flowing = FLUIDS.register("flowing_" + name, () -> VirtualFluid.createFlowing(properties()));
        }

        /**
         * Called only inside the registry suppliers, after the constructor has set type, source
         * and flowing. It refers to each fluid through a method reference, so source and flowing
         * can point at each other before either exists.
         */
        private ForgeFlowingFluid.Properties properties() {
            return new ForgeFlowingFluid.Properties(type, source::get, flowing::get);
        }
    }

    /**
     * Returns a fresh array on each call, so callers may change it without touching the constants.
     */
    public static Gas[] all() { return new Gas[] {AIR, OXYGEN, NITROGEN, HELIUM}; }
    public static void register(IEventBus bus) { TYPES.register(bus); FLUIDS.register(bus); }
    private Gases() {}
}
