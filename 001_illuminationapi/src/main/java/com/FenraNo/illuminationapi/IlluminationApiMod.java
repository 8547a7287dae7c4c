/*
 * Mod entry point that wires the mod's listeners when the mod loads. Network registration goes on
 * the mod event bus passed to the constructor. The debug commands and the server sync handlers for
 * player login and dimension change go on NeoForge's game event bus.
 */
package com.FenraNo.illuminationapi;

import com.FenraNo.illuminationapi.command.DebugLightCommands;
import com.FenraNo.illuminationapi.network.IlluminationNetwork;
import com.FenraNo.illuminationapi.server.ServerSyncEvents;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

@Mod(IlluminationApiMod.MOD_ID)
public final class IlluminationApiMod {
    public static final String MOD_ID = "illuminationapi";

    public IlluminationApiMod(IEventBus modBus) {
        // Only this listener goes on the mod bus; the other three are game-bus events.
        modBus.addListener(IlluminationNetwork::register);
        NeoForge.EVENT_BUS.addListener(DebugLightCommands::register);
        NeoForge.EVENT_BUS.addListener(ServerSyncEvents::loggedIn);
        NeoForge.EVENT_BUS.addListener(ServerSyncEvents::changedDimension);
    }
}
