/*
 * Registers four gases as fluids, each with its own fluid type, source fluid and flowing fluid,
 * through two deferred registers under the deepdiving namespace. Each Gas registers its entries in
 * its constructor, so the registers must be created before the gas constants, and register must be
 * called with the event bus before registration happens.
 */
package com.lorvivik.deepdiving.gas;

import com.simibubi.create.content.fluids.VirtualFluid;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class Gases {
	public static final DeferredRegister<FluidType> TYPES = DeferredRegister.create(
		NeoForgeRegistries.Keys.FLUID_TYPES, "deepdiving");
	public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, "deepdiving");

	public static final Gas AIR = new Gas("compressed_air", 0xffc0dada);
	public static final Gas OXYGEN = new Gas("oxygen", 0xff72c4db);
	public static final Gas NITROGEN = new Gas("nitrogen", 0xffb6ba8a);
	public static final Gas HELIUM = new Gas("helium", 0xffcc9be2);

	private Gases() {
	}

	public static Gas[] all() {
		return new Gas[] {AIR, OXYGEN, NITROGEN, HELIUM};
	}

	public static void register(IEventBus bus) {
		TYPES.register(bus);
		FLUIDS.register(bus);
	}

	public static final class Gas {
		public final int tint;
		public final DeferredHolder<FluidType, FluidType> type;
		public final DeferredHolder<Fluid, VirtualFluid> source;
		public final DeferredHolder<Fluid, VirtualFluid> flowing;

		Gas(String name, int tint) {
			this.tint = tint;
			// The type has negative density, cannot be swum in and cannot drown entities.
			type = TYPES.register(name, () -> new FluidType(FluidType.Properties.create()
				.density(-100).viscosity(500).canSwim(false).canDrown(false)) {
			});
			source = FLUIDS.register(name, () -> VirtualFluid.createSource(properties()));
			flowing = FLUIDS.register("flowing_" + name, () -> VirtualFluid.createFlowing(properties()));
		}

		/**
		 * The holders and method references resolve lazily, so the source and flowing fluids can
		 * refer to each other before either exists.
		 */
		private BaseFlowingFluid.Properties properties() {
			return new BaseFlowingFluid.Properties(type, source::get, flowing::get);
		}
	}
}
