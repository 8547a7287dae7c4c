// Stand-in for NeoForge's FMLCommonSetupEvent: posted on each mod bus after registration.
package net.neoforged.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
