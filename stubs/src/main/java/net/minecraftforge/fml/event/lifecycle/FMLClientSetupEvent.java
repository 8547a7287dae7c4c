// Stand-in for Forge's FMLClientSetupEvent: posted on each mod bus after common setup, on the client.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.Executor;

import net.minecraftforge.fml.ModContainer;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent(ModContainer container, Executor workQueue) {
        super(container, workQueue);
    }
}
