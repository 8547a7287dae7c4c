// Stand-in for Forge's SimpleChannel: indexed messages, each encoded into a FriendlyByteBuf, decoded back and handed to its handler on the other side of the integrated game.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    private <M> void add(Message<M> message) {
        if (byIndex.containsKey(message.index()) || byType.containsKey(message.type())) {
            throw new IllegalArgumentException("Message " + message.type().getName() + " with index " + message.index()
                    + " is already registered on channel " + name);
        }
        byIndex.put(message.index(), message);
        byType.put(message.type(), message);
    }

    /** Sends a message from the client to the server, as the client's player. */
    public <M> void sendToServer(M message) {
        LocalPlayer local = Minecraft.getInstance().player;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (local == null || server == null) {
            throw new IllegalStateException("Cannot send " + message.getClass().getSimpleName() + " to the server: not connected");
        }
        // Forge writes the packet to the connection and the server handles it later; this stub
        // encodes, decodes and runs the handler before returning, with the sender found by the
        // local player's UUID.
        deliver(message, NetworkDirection.PLAY_TO_SERVER, server.getPlayerList().getPlayer(local.getUUID()));
    }

    /** Sends a message from the server to the client of each target player; the integrated game has one client. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Forge sends one packet on each target player's connection; here each target player
        // causes a separate delivery to the one local client, so two players in the target run the
        // client handler twice and an empty target runs it not at all.
        for (ServerPlayer ignored : target.players()) {
            deliver(message, target.getDirection(), null);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Message<M> sent = (Message<M>) byType.get(message.getClass());
        if (sent == null) {
            throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on channel " + name);
        }
        if (sent.direction() != direction) {
            throw new IllegalStateException("Message " + message.getClass().getName() + " may only be sent " + sent.direction());
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.writeVarInt(sent.index());
        sent.encoder().accept(message, buffer);
        Message<M> received = (Message<M>) byIndex.get(buffer.readVarInt());
        M copy = received.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        received.consumer().accept(copy, () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs on the receiving side's main thread, and the packet counts as handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (message, context) -> {
                NetworkEvent.Context ctx = context.get();
                ctx.enqueueWork(() -> handler.accept(message, context));
                ctx.setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            if (encoder == null || decoder == null || consumer == null) {
                throw new IllegalStateException("Message " + type.getName() + " needs an encoder, a decoder and a consumer");
            }
            channel.add(new Message<>(id, type, direction, encoder, decoder, consumer));
        }
    }
}
