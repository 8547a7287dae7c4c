// Stand-in for Forge's FMLCommonSetupEvent: posted on each mod bus after registration.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.Executor;

import net.minecraftforge.fml.ModContainer;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
    public FMLCommonSetupEvent(ModContainer container, Executor workQueue) {
        super(container, workQueue);
    }
}
