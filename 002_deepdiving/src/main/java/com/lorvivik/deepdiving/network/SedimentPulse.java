/*
 * Network payload carrying a dimension, block position, movement flag and intensity, written field
 * by field by a stream codec whose decoder rejects bad intensities. A static client callback, a
 * no-op by default, is available for handling decoded pulses.
 */
package com.lorvivik.deepdiving.network;

import com.lorvivik.deepdiving.DeepDiving;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record SedimentPulse(ResourceLocation dimension, BlockPos position, boolean movement, float intensity)
        implements CustomPacketPayload {
    public static final Type<SedimentPulse> TYPE = new Type<>(DeepDiving.id("sediment_pulse"));
    /**
     * Starts as a no-op, so invoking it before a handler is assigned does nothing; assigning a new
     * handler replaces the old one.
     */
    public static Consumer<SedimentPulse> clientReceiver = pulse -> {};
    public static final StreamCodec<RegistryFriendlyByteBuf, SedimentPulse> CODEC = StreamCodec.of(
            (buf, pulse) -> {
                // Fields are unlabelled in the buffer, so this write order must match the read
                // order below exactly.
                buf.writeResourceLocation(pulse.dimension);
                buf.writeBlockPos(pulse.position);
                buf.writeBoolean(pulse.movement);
                buf.writeFloat(pulse.intensity);
            },
            buf -> {
                ResourceLocation dimension = buf.readResourceLocation();
                BlockPos position = buf.readBlockPos();
                boolean movement = buf.readBoolean();
                float intensity = buf.readFloat();
                // Throws on NaN, infinities or anything outside 0 to 4, so every decoded pulse has
                // a finite intensity in that range.
                if (!Float.isFinite(intensity) || intensity < 0.0F || intensity > 4.0F)
                    throw new IllegalArgumentException("Invalid Deep Diving sediment intensity");
                return new SedimentPulse(dimension, position, movement, intensity);
            });

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
