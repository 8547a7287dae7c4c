// Stand-in for NeoForge's FluidType: the physical properties of a fluid.
package net.neoforged.neoforge.fluids;

public class FluidType {
}
