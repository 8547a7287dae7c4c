// Stand-in for NeoForge's FMLClientSetupEvent: posted on each mod bus after common setup, on the client.
package net.neoforged.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
