/*
 * Static entry point for server code to manage lights in a ServerLevel. Each method passes its
 * arguments straight to ServerLightRegistry and returns that registry's result unchanged, so any
 * UUID, success flag or side effect comes from there.
 */
package com.FenraNo.illuminationapi;

import com.FenraNo.illuminationapi.server.ServerLightRegistry;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

public final class IlluminationApi {
    public static UUID add(ServerLevel level, LightSpec spec) {
        return ServerLightRegistry.add(level, spec);
    }

    public static UUID addPersistent(ServerLevel level, LightSpec spec) {
        return ServerLightRegistry.addPersistent(level, spec);
    }

    public static boolean update(ServerLevel level, UUID id, LightSpec spec) {
        return ServerLightRegistry.update(level, id, spec);
    }

    public static boolean remove(ServerLevel level, UUID id) {
        return ServerLightRegistry.remove(level, id);
    }

    public static void clear(ServerLevel level) {
        ServerLightRegistry.clear(level);
    }

    /**
     * Private and empty so the class is only used through its static methods.
     */
    private IlluminationApi() {
    }
}
