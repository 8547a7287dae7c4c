/*
 * Payload for one breathing event of an entity. Its codec writes the fields in declaration order
 * and reads them back in the same order; on the client, DivingPackets queues a call to
 * clientReceiver on the main thread.
 */
package com.lorvivik.deepdiving.network;

import com.lorvivik.deepdiving.DeepDiving;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A diver's breath, sent to clients. */
public record BreathingPulse(int entityId, UUID diverId, int profile, int phase,
        int ticks, boolean bubbles) implements CustomPacketPayload {
    /**
     * Profile values this packet carries; they travel as one byte.
     */
    public static final int REGULATOR = 1, CREATE_HELMET = 2;
    public static final Type<BreathingPulse> TYPE = new Type<>(DeepDiving.id("breathing_pulse"));
    /**
     * No-op by default, so pulses that arrive before a client handler is assigned are dropped.
     */
    public static Consumer<BreathingPulse> clientReceiver = ignored -> {};
    public static final StreamCodec<RegistryFriendlyByteBuf, BreathingPulse> CODEC =
            StreamCodec.of((buffer, value) -> {
                buffer.writeVarInt(value.entityId);
                buffer.writeUUID(value.diverId);
                // writeByte keeps only the low 8 bits and readUnsignedByte yields 0 to 255, so
                // profile and phase round-trip only in that range; 257, for example, arrives as 1.
                buffer.writeByte(value.profile);
                buffer.writeByte(value.phase);
                buffer.writeVarInt(value.ticks);
                buffer.writeBoolean(value.bubbles);
            }, buffer -> new BreathingPulse(buffer.readVarInt(), buffer.readUUID(),
                    buffer.readUnsignedByte(), buffer.readUnsignedByte(),
                    buffer.readVarInt(), buffer.readBoolean()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
