/*
 * Registers the three server-to-client light packets and routes each one to the client light
 * registry: upsert adds or replaces one light, remove drops one by id, and clear empties a
 * dimension. Each handler defers its work with enqueueWork, so the registry is changed on the
 * client main thread and not on the network thread.
 */
package com.FenraNo.illuminationapi.network;

import com.FenraNo.illuminationapi.client.ClientSyncedLightRegistry;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class IlluminationNetwork {
    public static void register(RegisterPayloadHandlersEvent event) {
        // "1" is this channel's protocol version, and both sides must register the same string.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(
                LightUpsertPayload.TYPE,
                LightUpsertPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientSyncedLightRegistry.upsert(payload.dimension(), payload.id(), payload.spec()))
        );
        registrar.playToClient(
                LightRemovePayload.TYPE,
                LightRemovePayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientSyncedLightRegistry.remove(payload.dimension(), payload.id()))
        );
        registrar.playToClient(
                LightClearPayload.TYPE,
                LightClearPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientSyncedLightRegistry.clear(payload.dimension()))
        );
    }

    private IlluminationNetwork() {
    }
}
