// Stand-in for NeoForge's FluidType: the physical properties of a fluid.
package net.neoforged.neoforge.fluids;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class FluidType {
    private final String descriptionId;
    private final int density;
    private final int viscosity;

    /**
     * Only description id, density and viscosity are copied; canSwim and canDrown are never read,
     * whereas NeoForge's FluidType keeps them for its canSwim and canDrownIn checks.
     */
    public FluidType(Properties properties) {
        this.descriptionId = properties.descriptionId;
        this.density = properties.density;
        this.viscosity = properties.viscosity;
    }

    /** The given description id, else "fluid_type.<namespace>.<path>" of the registered name. */
    public String getDescriptionId() {
        if (descriptionId != null) {
            return descriptionId;
        }
        ResourceLocation id = NeoForgeRegistries.FLUID_TYPES.getKey(this);
        return id == null ? "fluid_type.unregistered" : "fluid_type." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getDescription(FluidStack stack) {
        return Component.translatable(getDescriptionId());
    }

    public int getDensity() {
        return density;
    }

    public int getViscosity() {
        return viscosity;
    }

    public static final class Properties {
        private String descriptionId;
        private int density = 1000;
        private int viscosity = 1000;
        private boolean canSwim = true;
        private boolean canDrown;

        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }

        public Properties descriptionId(String descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }

        public Properties density(int density) {
            this.density = density;
            return this;
        }

        public Properties viscosity(int viscosity) {
            this.viscosity = viscosity;
            return this;
        }

        public Properties canSwim(boolean canSwim) {
            this.canSwim = canSwim;
            return this;
        }

        public Properties canDrown(boolean canDrown) {
            this.canDrown = canDrown;
            return this;
        }
    }
}
