// Stand-in for Forge's NetworkEvent: its Context tells a packet handler the direction and the sending player.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The player who sent a packet to the server; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        /** Runs work on the receiving side's main thread; the integrated game has one thread, so it runs now. */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            // Runs on the calling thread; Forge defers to the main thread from others.
            runnable.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
