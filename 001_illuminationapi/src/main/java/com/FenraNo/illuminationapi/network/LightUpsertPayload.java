/*
 * Packet that sends the full description of one light by id and dimension, so the client can add
 * it or replace it. The codec is written by hand: write emits the dimension, the id, the type
 * ordinal, two vectors and then the scalar fields in a fixed order, and read consumes them in
 * exactly that order to rebuild a LightSpec.
 */
package com.FenraNo.illuminationapi.network;

import com.FenraNo.illuminationapi.LightSpec;
import com.FenraNo.illuminationapi.LightType;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public record LightUpsertPayload(ResourceLocation dimension, UUID id, LightSpec spec) implements CustomPacketPayload {
    public static final Type<LightUpsertPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("illuminationapi", "light_upsert"));
    public static final StreamCodec<RegistryFriendlyByteBuf, LightUpsertPayload> CODEC = StreamCodec.of(
            LightUpsertPayload::write,
            LightUpsertPayload::read
    );

    private static void write(RegistryFriendlyByteBuf buf, LightUpsertPayload payload) {
        buf.writeResourceLocation(payload.dimension);
        buf.writeUUID(payload.id);
        LightSpec spec = payload.spec;
        // The type is sent as its enum ordinal in a VarInt, so reordering the LightType constants
        // changes what packets mean, and both sides need the same enum.
        buf.writeVarInt(spec.type().ordinal());
        writeVec(buf, spec.position());
        writeVec(buf, spec.direction());
        buf.writeFloat(spec.range());
        buf.writeFloat(spec.outerAngle());
        buf.writeFloat(spec.innerAngle());
        buf.writeFloat(spec.apertureRadius());
        buf.writeFloat(spec.width());
        buf.writeFloat(spec.height());
        buf.writeInt(spec.color());
        buf.writeFloat(spec.surfaceIntensity());
        buf.writeFloat(spec.volumeIntensity());
        buf.writeBoolean(spec.enabled());
        buf.writeBoolean(spec.castsShadows());
    }

    private static LightUpsertPayload read(RegistryFriendlyByteBuf buf) {
        ResourceLocation dimension = buf.readResourceLocation();
        UUID id = buf.readUUID();
        int ordinal = buf.readVarInt();
        LightType[] values = LightType.values();
        // An ordinal outside the enum, such as -1 or any value at least values.length, falls back
        // to SPOT instead of throwing.
        LightType type = ordinal >= 0 && ordinal < values.length ? values[ordinal] : LightType.SPOT;
        // Java evaluates constructor arguments left to right, so these reads run in the order
        // write emitted the fields. The argument order must match write line for line.
        LightSpec spec = new LightSpec(
                type,
                readVec(buf),
                readVec(buf),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readInt(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readBoolean(),
                buf.readBoolean()
        );
        return new LightUpsertPayload(dimension, id, spec);
    }

    /**
     * Each vector takes 24 bytes on the wire: three doubles, x then y then z.
     */
    private static void writeVec(RegistryFriendlyByteBuf buf, Vec3 vec) {
        buf.writeDouble(vec.x);
        buf.writeDouble(vec.y);
        buf.writeDouble(vec.z);
    }

    private static Vec3 readVec(RegistryFriendlyByteBuf buf) {
        return new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
