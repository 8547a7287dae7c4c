// Stand-in for Forge's CapabilityProvider: the base of block entities, exposing no capability unless a subclass does.
package net.minecraftforge.common.capabilities;

import net.minecraft.core.Direction;
import net.minecraftforge.common.util.LazyOptional;

public abstract class CapabilityProvider<B> implements ICapabilityProvider {
    protected CapabilityProvider() {
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // Always empty; Forge also checks attached capabilities.
        return LazyOptional.empty();
    }

    /** Invalidates the attached capabilities; none are attached here (there is no AttachCapabilitiesEvent). */
    public void invalidateCaps() {
    }

    public void reviveCaps() {
    }
}
