/*
 * Static registration point for light providers and render guards, held in copy-on-write lists so
 * registration can happen while other code iterates.
 */
package com.FenraNo.illuminationapi.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

public final class IlluminationClientApi {
    private static final List<ClientLightProvider> PROVIDERS = new CopyOnWriteArrayList<>();
    private static final List<BooleanSupplier> RENDER_GUARDS = new CopyOnWriteArrayList<>();

    public static void registerProvider(ClientLightProvider provider) {
        PROVIDERS.add(provider);
    }

    public static void unregisterProvider(ClientLightProvider provider) {
        PROVIDERS.remove(provider);
    }

    public static void registerRenderGuard(BooleanSupplier guard) {
        RENDER_GUARDS.add(guard);
    }

    static boolean shouldRender() {
        for (BooleanSupplier guard : RENDER_GUARDS) {
            // Rendering needs every guard to agree; the first false stops the check, and no guards
            // means true.
            if (!guard.getAsBoolean()) {
                return false;
            }
        }
        return true;
    }

    static List<ClientLightProvider> providers() {
        // Returns an immutable copy; List.copyOf rejects null elements, so providers must be
        // non-null.
        return List.copyOf(PROVIDERS);
    }

    private IlluminationClientApi() {
    }
}
