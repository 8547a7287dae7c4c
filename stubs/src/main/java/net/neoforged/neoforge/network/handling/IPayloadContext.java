// Stand-in for NeoForge's IPayloadContext: who a payload came from, and the main-thread work queue.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();

    default CompletableFuture<Void> enqueueWork(Runnable task) {
        // Runs the task at once on the calling thread, while NeoForge hands it to the main thread.
        task.run();
        return CompletableFuture.completedFuture(null);
    }
}
