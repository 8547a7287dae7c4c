/*
 * Carries a sediment disturbance at a block position in a dimension to the client. On decode it
 * rejects any intensity outside 0 to 4.
 */
package com.lorvivik.deepdiving.network;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public record SedimentPulse(ResourceLocation dimension, BlockPos position,
        boolean movement, float intensity) {
    /**
     * Does nothing until client code installs a handler.
     */
    public static Consumer<SedimentPulse> clientReceiver = value -> {};

    public static final PacketCodec<SedimentPulse> CODEC = PacketCodec.of(
            (buffer, value) -> {
                buffer.m_130085_(value.dimension);
                buffer.m_130064_(value.position);
                buffer.writeBoolean(value.movement);
                buffer.writeFloat(value.intensity);
            },
            buffer -> {
                var dimension = buffer.m_130281_();
                var position = buffer.m_130135_();
                var movement = buffer.readBoolean();
                var intensity = buffer.readFloat();
                // NaN and infinities fail isFinite. 4.0 passes, but 4.01 or -0.5 throws, so no
                // SedimentPulse is built and clientReceiver never sees the message.
                if (!Float.isFinite(intensity) || intensity < 0.0F
                        || intensity > 4.0F) {
                    throw new IllegalArgumentException(
                            "Invalid Deep Diving sediment intensity");
                }
                return new SedimentPulse(dimension, position, movement, intensity);
            });
}
