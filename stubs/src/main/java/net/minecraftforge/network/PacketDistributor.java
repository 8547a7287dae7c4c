// Stand-in for Forge's PacketDistributor: picks the players of the integrated server that a client-bound packet goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    /**
     * A player who is absent from the server's list or removed gets nothing here; Forge sends to
     * that player's connection directly.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(
            player -> players().stream().filter(p -> p == player.get()).toList());
    /** "Tracking" here is being in the entity's level: the stand-in level tracks every entity for every player in it. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(
            entity -> players().stream().filter(p -> p.level() == entity.get().level()).toList());

    private final Function<Supplier<T>, List<ServerPlayer>> targets;

    public PacketDistributor(Function<Supplier<T>, List<ServerPlayer>> targets) {
        this.targets = targets;
    }

    private static List<ServerPlayer> players() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? List.of() : server.getPlayerList().getPlayers().stream().filter(p -> !p.isRemoved()).toList();
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> targets.apply(input));
    }

    public static final class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        private PacketTarget(Supplier<List<ServerPlayer>> players) {
            this.players = players;
        }

        /** The server's players that should receive the packet. */
        public List<ServerPlayer> players() {
            return players.get();
        }

        public NetworkDirection getDirection() {
            return NetworkDirection.PLAY_TO_CLIENT;
        }
    }
}
