/*
 * A server-to-client message describing one breathing event of a diver. Its codec reads the fields
 * back in exactly the order it writes them.
 */
package com.lorvivik.deepdiving.network;

import java.util.UUID;
import java.util.function.Consumer;

public record BreathingPulse(int entityId, UUID diverId,
        int profile, int phase, int ticks, boolean bubbles) {
    public static final int REGULATOR = 1;
    public static final int CREATE_HELMET = 2;
    /**
     * Does nothing until client code assigns a handler.
     */
    public static Consumer<BreathingPulse> clientReceiver = pulse -> {};

    public static final PacketCodec<BreathingPulse> CODEC = PacketCodec.of(
            (buffer, pulse) -> {
                buffer.m_130130_(pulse.entityId);
                buffer.m_130077_(pulse.diverId);
                // Profile and phase go out as one byte each and come back unsigned, so only values
                // 0 to 255 survive; a phase of 300 would arrive as 44.
                buffer.writeByte(pulse.profile);
                buffer.writeByte(pulse.phase);
                buffer.m_130130_(pulse.ticks);
                buffer.writeBoolean(pulse.bubbles);
            },
            buffer -> new BreathingPulse(buffer.m_130242_(),
                    buffer.m_130259_(), buffer.readUnsignedByte(),
                    buffer.readUnsignedByte(), buffer.m_130242_(),
                    buffer.readBoolean()));
}
