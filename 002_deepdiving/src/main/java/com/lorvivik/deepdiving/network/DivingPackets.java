/*
 * Declares the mod's payload types and registers them with NeoForge. Five payloads go server to
 * client, and their handlers forward to replaceable static receivers on the main thread. Two
 * requests go client to server and are routed to DepthHoldService and FinsService for the sending
 * player. Snapshot carries a diver's full state, built from DiverState, with inactive divers
 * reported using neutral values. Each codec writes and reads fields in one fixed order, so a field
 * change must edit writer and reader together.
 */
package com.lorvivik.deepdiving.network;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.diving.DepthHoldService;
import com.lorvivik.deepdiving.diving.FinsService;
import com.lorvivik.deepdiving.physiology.DiverState;

import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Registers the mod's network payloads. */
public final class DivingPackets {
    /**
     * Component order is the wire order: the reader below constructs positionally, so its sequence
     * of reads must match this list exactly.
     */
    public record Snapshot(double depth, double pressure, double gas, double capacity,
        double ascent, double oxygenation, double toxicity, double narcosis,
        double stress, double ceiling, double pressureInjury, double pressureShock,
        int ndl, int oxygen, int helium, int warnings, boolean underwater,
        double gasSeconds, double safeAscent, int stopSeconds,
        boolean depthHold, double heldDepth, double holdTargetY,
        boolean finsFloating, boolean finSwimming,
        double finDepth, double finTargetY)
        implements CustomPacketPayload {
        public static final Type<Snapshot> TYPE = new Type<>(DeepDiving.id("diver_state"));
        /**
         * Integers use VarInt, which is short for small non-negative values; negatives such as the
         * -1 stopSeconds set below still encode, but take five bytes.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Snapshot> CODEC =
                StreamCodec.of((b, s) -> {
                    b.writeDouble(s.depth);
                    b.writeDouble(s.pressure);
                    b.writeDouble(s.gas);
                    b.writeDouble(s.capacity);
                    b.writeDouble(s.ascent);
                    b.writeDouble(s.oxygenation);
                    b.writeDouble(s.toxicity);
                    b.writeDouble(s.narcosis);
                    b.writeDouble(s.stress);
                    b.writeDouble(s.ceiling);
                    b.writeDouble(s.pressureInjury);
                    b.writeDouble(s.pressureShock);
                    b.writeVarInt(s.ndl);
                    b.writeVarInt(s.oxygen);
                    b.writeVarInt(s.helium);
                    b.writeVarInt(s.warnings);
                    b.writeBoolean(s.underwater);
                    b.writeDouble(s.gasSeconds);
                    b.writeDouble(s.safeAscent);
                    b.writeVarInt(s.stopSeconds);
                    b.writeBoolean(s.depthHold);
                    b.writeDouble(s.heldDepth);
                    b.writeDouble(s.holdTargetY);
                    b.writeBoolean(s.finsFloating);
                    b.writeBoolean(s.finSwimming);
                    b.writeDouble(s.finDepth);
                    b.writeDouble(s.finTargetY);
                }, b -> new Snapshot(b.readDouble(), b.readDouble(), b.readDouble(),
                        b.readDouble(), b.readDouble(), b.readDouble(), b.readDouble(),
                        b.readDouble(), b.readDouble(), b.readDouble(), b.readDouble(),
                        b.readDouble(), b.readVarInt(), b.readVarInt(), b.readVarInt(),
                        b.readVarInt(), b.readBoolean(), b.readDouble(), b.readDouble(),
                        b.readVarInt(), b.readBoolean(), b.readDouble(), b.readDouble(),
                        b.readBoolean(), b.readBoolean(), b.readDouble(), b.readDouble()));

        /**
         * For callers without fin data: fins are reported as not floating and not swimming, with
         * zero fin depth and target.
         */
        public Snapshot(double depth, double pressure, double gas, double capacity,
                double ascent, double oxygenation, double toxicity, double narcosis,
                double stress, double ceiling, double pressureInjury, double pressureShock,
                int ndl, int oxygen, int helium, int warnings, boolean underwater,
                double gasSeconds, double safeAscent, int stopSeconds,
                boolean depthHold, double heldDepth, double holdTargetY) {
            this(depth, pressure, gas, capacity, ascent, oxygenation, toxicity,
                    narcosis, stress, ceiling, pressureInjury, pressureShock, ndl,
                    oxygen, helium, warnings, underwater, gasSeconds, safeAscent,
                    stopSeconds, depthHold, heldDepth, holdTargetY, false, false,
                    0.0, 0.0);
        }

        /**
         * For callers without hold or stop data: depth hold is off and stopSeconds comes from
         * ceiling, so ceiling 6.0 gives -1 and ceiling 0 or below gives 0. It chains through the
         * constructor above, so fin fields are cleared too.
         */
        public Snapshot(double depth, double pressure, double gas, double capacity,
                double ascent, double oxygenation, double toxicity, double narcosis,
                double stress, double ceiling, double pressureInjury, double pressureShock,
                int ndl, int oxygen, int helium, int warnings, boolean underwater,
                double gasSeconds, double safeAscent) {
            this(depth, pressure, gas, capacity, ascent, oxygenation, toxicity, narcosis,
                    stress, ceiling, pressureInjury, pressureShock, ndl, oxygen,
                    helium, warnings, underwater, gasSeconds, safeAscent,
                    ceiling > 0 ? -1 : 0, false, 0, 0);
        }

        /**
         * Equivalent to of(s, true), so every field is taken from the diver.
         */
        public static Snapshot of(DiverState s) {
            return of(s, true);
        }

        /**
         * With active false, physiology readings become neutral: oxygenation 100, gasSeconds -1,
         * and toxicity, narcosis, stress, ceiling, injury, shock, warnings and stopSeconds 0.
         * Depth, pressure, gas, capacity, ascent rate, no-deco time, mixture and underwater still
         * come from s. Depth hold is sent only when active and s.depthHold are both true. Fin
         * flags ignore active, and fin depth and target are zeroed only when not floating.
         */
        public static Snapshot of(DiverState s, boolean active) {
            return new Snapshot(s.depth, s.pressure, s.gas, s.gasCapacity,
                    s.ascentRate, active ? s.oxygenation : 100,
                    active ? s.toxicity : 0, active ? s.narcosis : 0,
                    active ? s.decompressionStress : 0, active ? s.ceiling : 0,
                    active ? s.pressureInjury : 0, active ? s.pressureShock : 0,
                    s.noDecoSeconds, s.mixture.oxygen(), s.mixture.helium(),
                    active ? s.warnings : 0, s.underwater,
                    active ? s.gasSeconds : -1,
                    DivingConfig.SAFE_ASCENT.get(),
                    active ? s.stopSeconds : 0,
                    active && s.depthHold,
                    active && s.depthHold ? s.heldDepth : 0,
                    active && s.depthHold ? s.holdTargetY : 0,
                    s.finsFloating, s.finSwimming,
                    s.finsFloating ? s.finDepth : 0,
                    s.finsFloating ? s.finTargetY : 0);
        }

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Client request to turn depth hold on or off, one boolean on the wire, applied on the server
     * to the sending player.
     */
    public record DepthHoldRequest(boolean enabled) implements CustomPacketPayload {
        public static final Type<DepthHoldRequest> TYPE =
                new Type<>(DeepDiving.id("depth_hold"));
        public static final StreamCodec<RegistryFriendlyByteBuf, DepthHoldRequest> CODEC =
                StreamCodec.of((b, v) -> b.writeBoolean(v.enabled),
                        b -> new DepthHoldRequest(b.readBoolean()));
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * The client's fin input as three booleans in declared order, passed unchanged to
     * FinsService.control.
     */
    public record FinControl(boolean swimming, boolean vertical, boolean moving)
            implements CustomPacketPayload {
        public static final Type<FinControl> TYPE = new Type<>(DeepDiving.id("fin_control"));
        public static final StreamCodec<RegistryFriendlyByteBuf, FinControl> CODEC =
                StreamCodec.of((b, v) -> {
                    b.writeBoolean(v.swimming);
                    b.writeBoolean(v.vertical);
                    b.writeBoolean(v.moving);
                }, b -> new FinControl(b.readBoolean(), b.readBoolean(), b.readBoolean()));
        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Server-to-client pose state for the entity with entityId, delivered to poseReceiver.
     */
    public record TreadingPose(int entityId, boolean active,
            boolean finPoseControlled, boolean finSwimming)
            implements CustomPacketPayload {
        public static final Type<TreadingPose> TYPE =
                new Type<>(DeepDiving.id("treading_pose"));
        public static final StreamCodec<RegistryFriendlyByteBuf, TreadingPose> CODEC =
                StreamCodec.of((b, v) -> {
                    b.writeVarInt(v.entityId);
                    b.writeBoolean(v.active);
                    b.writeBoolean(v.finPoseControlled);
                    b.writeBoolean(v.finSwimming);
                }, b -> new TreadingPose(b.readVarInt(), b.readBoolean(),
                        b.readBoolean(), b.readBoolean()));

        @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * No-op defaults, so Snapshot and TreadingPose payloads received before the client assigns a
     * handler are discarded.
     */
    public static Consumer<Snapshot> clientReceiver = ignored -> {};
    public static Consumer<TreadingPose> poseReceiver = ignored -> {};

    /**
     * Client and server must register the same version string for these payloads to negotiate.
     * Every handler uses enqueueWork, so receivers and services run on the main thread rather than
     * the network thread.
     */
    public static void register(RegisterPayloadHandlersEvent e) {
        e.registrar("9")
                .playToClient(LampState.TYPE, LampState.CODEC, (payload, context) ->
                        context.enqueueWork(() -> LampState.clientReceiver.accept(payload)))
                .playToClient(SedimentPulse.TYPE, SedimentPulse.CODEC, (payload, context) ->
                        context.enqueueWork(() -> SedimentPulse.clientReceiver.accept(payload)))
                .playToClient(BreathingPulse.TYPE, BreathingPulse.CODEC, (payload, context) ->
                        context.enqueueWork(() -> BreathingPulse.clientReceiver.accept(payload)))
                .playToClient(Snapshot.TYPE, Snapshot.CODEC, (s, c) -> c.enqueueWork(
                        () -> clientReceiver.accept(s)))
                .playToClient(TreadingPose.TYPE, TreadingPose.CODEC, (payload, context) ->
                        context.enqueueWork(() -> poseReceiver.accept(payload)))
                .playToServer(DepthHoldRequest.TYPE, DepthHoldRequest.CODEC, (payload, context) ->
                        context.enqueueWork(() -> {
                            // Skips the request when the context player is not a ServerPlayer, and
                            // otherwise applies it only to the player who sent it.
                            if (context.player() instanceof ServerPlayer player) {
                                DepthHoldService.request(player, payload.enabled);
                            }
                        }))
                .playToServer(FinControl.TYPE, FinControl.CODEC, (payload, context) ->
                        context.enqueueWork(() -> {
                            // Same guard: fin input changes only the sending server player.
                            if (context.player() instanceof ServerPlayer player) {
                                FinsService.control(player, payload.swimming,
                                        payload.vertical, payload.moving);
                            }
                        }));
    }

    /**
     * Static holder only; no instances.
     */
    private DivingPackets() {
    }
}
