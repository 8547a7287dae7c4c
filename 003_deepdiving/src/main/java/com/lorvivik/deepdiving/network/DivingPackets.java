/*
 * Defines the Snapshot, DepthHoldRequest, FinControl and TreadingPose messages and registers them,
 * together with LampState, SedimentPulse and BreathingPulse, on one Forge SimpleChannel.
 * Server-bound messages are routed to DepthHoldService or FinsService along with the sending
 * player. Client-bound messages go to static Consumer fields that client code replaces. register
 * must run before anything is sent, because it assigns the message ids; the send helpers only wrap
 * the channel with a distributor target.
 */
package com.lorvivik.deepdiving.network;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.diving.DepthHoldService;
import com.lorvivik.deepdiving.diving.FinsService;
import com.lorvivik.deepdiving.physiology.DiverState;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class DivingPackets {
    /**
     * Receives each decoded Snapshot on the client main thread. The default discards it until a
     * handler is assigned.
     */
    public static Consumer<Snapshot> clientReceiver = snapshot -> {};
    public static Consumer<TreadingPose> poseReceiver = pose -> {};
    /**
     * Both sides accept a peer only when it reports this exact string, so changing it stops old
     * and new copies from connecting to each other.
     */
    private static final String PROTOCOL = "forge-1.20.1-9";

    /**
     * A diver readout sent to the client. The codec writes its 27 components in declaration order:
     * doubles as doubles, ints through m_130130_, and flags as booleans.
     */
    public record Snapshot(double depth, double pressure, double gas,
            double capacity, double ascent, double oxygenation,
            double toxicity, double narcosis,
            double stress, double ceiling, double pressureInjury,
            double pressureShock, int ndl, int oxygen, int helium,
            int warnings, boolean underwater, double gasSeconds,
            double safeAscent, int stopSeconds, boolean depthHold,
            double heldDepth, double holdTargetY, boolean finsFloating,
            boolean finSwimming, double finDepth, double finTargetY) {
        /**
         * The reader rebuilds the record by position, so each read must line up with the write at
         * the same index. A new field has to go in at the same place in both lambdas and in the
         * canonical constructor.
         */
        public static final PacketCodec<Snapshot> CODEC = PacketCodec.of(
                (buffer, value) -> {
                    buffer.writeDouble(value.depth);
                    buffer.writeDouble(value.pressure);
                    buffer.writeDouble(value.gas);
                    buffer.writeDouble(value.capacity);
                    buffer.writeDouble(value.ascent);
                    buffer.writeDouble(value.oxygenation);
                    buffer.writeDouble(value.toxicity);
                    buffer.writeDouble(value.narcosis);
                    buffer.writeDouble(value.stress);
                    buffer.writeDouble(value.ceiling);
                    buffer.writeDouble(value.pressureInjury);
                    buffer.writeDouble(value.pressureShock);
                    buffer.m_130130_(value.ndl);
                    buffer.m_130130_(value.oxygen);
                    buffer.m_130130_(value.helium);
                    buffer.m_130130_(value.warnings);
                    buffer.writeBoolean(value.underwater);
                    buffer.writeDouble(value.gasSeconds);
                    buffer.writeDouble(value.safeAscent);
                    // stopSeconds sits between safeAscent and depthHold rather than with the other
                    // ints, and the reader mirrors that position.
                    buffer.m_130130_(value.stopSeconds);
                    buffer.writeBoolean(value.depthHold);
                    buffer.writeDouble(value.heldDepth);
                    buffer.writeDouble(value.holdTargetY);
                    buffer.writeBoolean(value.finsFloating);
                    buffer.writeBoolean(value.finSwimming);
                    buffer.writeDouble(value.finDepth);
                    buffer.writeDouble(value.finTargetY);
                },
                buffer -> new Snapshot(
                        buffer.readDouble(), buffer.readDouble(),
                        buffer.readDouble(), buffer.readDouble(),
                        buffer.readDouble(), buffer.readDouble(),
                        buffer.readDouble(), buffer.readDouble(),
                        buffer.readDouble(), buffer.readDouble(),
                        buffer.readDouble(), buffer.readDouble(),
                        buffer.m_130242_(), buffer.m_130242_(),
                        buffer.m_130242_(), buffer.m_130242_(),
                        buffer.readBoolean(), buffer.readDouble(),
                        buffer.readDouble(), buffer.m_130242_(),
                        buffer.readBoolean(), buffer.readDouble(),
                        buffer.readDouble(), buffer.readBoolean(),
                        buffer.readBoolean(), buffer.readDouble(),
                        buffer.readDouble()));

        /**
         * A form without the fin fields. It sets finsFloating and finSwimming to false and
         * finDepth and finTargetY to 0.
         */
        public Snapshot(double depth, double pressure, double gas,
                double capacity, double ascent, double oxygenation,
                double toxicity, double narcosis, double stress,
                double ceiling, double pressureInjury, double pressureShock,
                int ndl, int oxygen, int helium, int warnings,
                boolean underwater, double gasSeconds, double safeAscent,
                int stopSeconds, boolean depthHold, double heldDepth,
                double holdTargetY) {
            this(depth, pressure, gas, capacity, ascent, oxygenation,
                    toxicity, narcosis, stress, ceiling, pressureInjury,
                    pressureShock, ndl, oxygen, helium, warnings,
                    underwater, gasSeconds, safeAscent, stopSeconds,
                    depthHold, heldDepth, holdTargetY, false, false, 0, 0);
        }

        /**
         * A form without the stop and hold fields. It passes through the 23-argument constructor,
         * so the fin fields are cleared as well. stopSeconds is derived from ceiling: a ceiling of
         * 3.0 gives -1, while 0.0 or a negative ceiling gives 0. Hold is off, with zero depth and
         * target.
         */
        public Snapshot(double depth, double pressure, double gas,
                double capacity, double ascent, double oxygenation,
                double toxicity, double narcosis, double stress,
                double ceiling, double pressureInjury, double pressureShock,
                int ndl, int oxygen, int helium, int warnings,
                boolean underwater, double gasSeconds, double safeAscent) {
            this(depth, pressure, gas, capacity, ascent, oxygenation,
                    toxicity, narcosis, stress, ceiling, pressureInjury,
                    pressureShock, ndl, oxygen, helium, warnings,
                    underwater, gasSeconds, safeAscent,
                    ceiling > 0.0 ? -1 : 0, false, 0, 0);
        }

        /**
         * Same as of(state, true), with every physiology field live.
         */
        public static Snapshot of(DiverState state) {
            return of(state, true);
        }

        /**
         * When active is false, the physiology readings become resting values: oxygenation 100,
         * toxicity, narcosis, stress, ceiling, both pressure harms and warnings 0, gasSeconds -1,
         * stopSeconds 0 and depth hold off. Depth, pressure, gas, capacity, ascent, ndl, mixture
         * and underwater always come from state. safeAscent is read from DivingConfig on each
         * call, and the fin values depend only on finsFloating.
         */
        public static Snapshot of(DiverState state, boolean active) {
            return new Snapshot(state.depth, state.pressure, state.gas,
                    state.gasCapacity, state.ascentRate,
                    active ? state.oxygenation : 100.0,
                    active ? state.toxicity : 0.0,
                    active ? state.narcosis : 0.0,
                    active ? state.decompressionStress : 0.0,
                    active ? state.ceiling : 0.0,
                    active ? state.pressureInjury : 0.0,
                    active ? state.pressureShock : 0.0,
                    state.noDecoSeconds,
                    state.mixture.oxygen(), state.mixture.helium(),
                    active ? state.warnings : 0,
                    state.underwater,
                    active ? state.gasSeconds : -1.0,
                    DivingConfig.SAFE_ASCENT.get(),
                    active ? state.stopSeconds : 0,
                    active && state.depthHold,
                    active && state.depthHold ? state.heldDepth : 0.0,
                    active && state.depthHold
                            ? state.holdTargetY : 0.0,
                    state.finsFloating, state.finSwimming,
                    state.finsFloating ? state.finDepth : 0.0,
                    state.finsFloating ? state.finTargetY : 0.0);
        }
    }

    /**
     * The client asks the server to turn depth hold on or off. The server passes the flag and the
     * sender to DepthHoldService.request.
     */
    public record DepthHoldRequest(boolean enabled) {
        public static final PacketCodec<DepthHoldRequest> CODEC = PacketCodec.of(
                (buffer, value) -> buffer.writeBoolean(value.enabled),
                buffer -> new DepthHoldRequest(buffer.readBoolean()));
    }

    /**
     * One channel, named by DeepDiving.id("main"), carries every message in this class and the
     * three standalone records.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            DeepDiving.id("main"), () -> PROTOCOL,
            PROTOCOL::equals, PROTOCOL::equals);

    /**
     * The next discriminator to hand out. Both sides run the same register code, so each type gets
     * the same number on both sides only while those calls keep their order.
     */
    private static int nextMessage;

    /**
     * Ids run from 0 in call order: LampState 0, SedimentPulse 1, BreathingPulse 2, Snapshot 3,
     * TreadingPose 4, DepthHoldRequest 5, FinControl 6. Inserting or moving a line shifts every
     * later id.
     */
    public static void register() {
        // Each lambda reads the static receiver field at delivery time, so a handler assigned
        // after register still gets messages.
        client(LampState.class, LampState.CODEC,
                value -> LampState.clientReceiver.accept(value));
        client(SedimentPulse.class, SedimentPulse.CODEC,
                value -> SedimentPulse.clientReceiver.accept(value));
        client(BreathingPulse.class, BreathingPulse.CODEC,
                value -> BreathingPulse.clientReceiver.accept(value));
        client(Snapshot.class, Snapshot.CODEC,
                value -> clientReceiver.accept(value));
        client(TreadingPose.class, TreadingPose.CODEC,
                value -> poseReceiver.accept(value));
        server(DepthHoldRequest.class, DepthHoldRequest.CODEC,
                (value, player) -> DepthHoldService
                        .request(player, value.enabled()));
        server(FinControl.class, FinControl.CODEC,
                (value, player) -> FinsService
                        .control(player, value.swimming(), value.vertical(),
                                value.moving()));
    }

    /**
     * Registers a message sent to clients. The decoded value goes to receiver on the main thread,
     * and the network context is ignored.
     */
    private static <T> void client(Class<T> type,
            PacketCodec<T> codec, Consumer<T> receiver) {
        CHANNEL.messageBuilder(type, nextMessage++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(codec::encode).decoder(codec::decode)
                .consumerMainThread((value, context) -> receiver.accept(value))
                .add();
    }

    /**
     * Registers a message sent by clients, handing the decoded value and the sending player to
     * receiver on the main thread.
     */
    private static <T> void server(Class<T> type,
            PacketCodec<T> codec, BiConsumer<T, ServerPlayer> receiver) {
        CHANNEL.messageBuilder(type, nextMessage++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(codec::encode).decoder(codec::decode)
                .consumerMainThread((value, context) -> {
                    var sender = context.get().getSender();
                    // A context with no sender player is dropped without calling receiver.
                    if (sender != null) {
                        receiver.accept(value, sender);
                    }
                }).add();
    }

    public static void sendToServer(Object message) {
        CHANNEL.sendToServer(message);
    }

    public static void sendToPlayer(ServerPlayer player, Object message) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    /**
     * Reaches every player tracking entity, and also entity itself when it is a player.
     */
    public static void sendToPlayersTrackingEntityAndSelf(
            Entity entity, Object message) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF
                .with(() -> entity), message);
    }

    /**
     * The client's fin input for the server: three flags written and read in the order swimming,
     * vertical, moving, and passed to FinsService.control in that order with the sender.
     */
    public record FinControl(boolean swimming, boolean vertical,
            boolean moving) {
        public static final PacketCodec<FinControl> CODEC = PacketCodec.of(
                (buffer, value) -> {
                    buffer.writeBoolean(value.swimming);
                    buffer.writeBoolean(value.vertical);
                    buffer.writeBoolean(value.moving);
                },
                buffer -> new FinControl(
                        buffer.readBoolean(), buffer.readBoolean(),
                        buffer.readBoolean()));
    }

    /**
     * Pose flags for the entity with entityId, handed to poseReceiver on clients. The id goes
     * through m_130130_ and comes back through m_130242_ ahead of the three flags.
     */
    public record TreadingPose(int entityId, boolean active,
            boolean finPoseControlled, boolean finSwimming) {
        public static final PacketCodec<TreadingPose> CODEC = PacketCodec.of(
                (buffer, value) -> {
                    buffer.m_130130_(value.entityId);
                    buffer.writeBoolean(value.active);
                    buffer.writeBoolean(value.finPoseControlled);
                    buffer.writeBoolean(value.finSwimming);
                },
                buffer -> new TreadingPose(buffer.m_130242_(),
                        buffer.readBoolean(), buffer.readBoolean(),
                        buffer.readBoolean()));
    }

    private DivingPackets() {
    }
}
