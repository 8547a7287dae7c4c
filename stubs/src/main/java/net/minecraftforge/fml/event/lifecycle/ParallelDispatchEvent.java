// Stand-in for Forge's ParallelDispatchEvent: a loading event whose enqueued work the loader runs after all mods received it.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraftforge.fml.ModContainer;

public class ParallelDispatchEvent extends ModLifecycleEvent {
    private final Executor workQueue;

    public ParallelDispatchEvent(ModContainer container, Executor workQueue) {
        super(container);
        this.workQueue = workQueue;
    }

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        return CompletableFuture.runAsync(work, workQueue);
    }
}
