/*
 * Exposes the static CACHE map of the illumination library's LightShadowMap as a raw
 * Object-to-Object map.
 */
package com.lorvivik.deepdiving.mixin;

import com.FenraNo.illuminationapi.client.LightShadowMap;

import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = LightShadowMap.class, remap = false)
public interface LampShadowRegistryAccess {
    @Accessor("CACHE") static Map<Object, Object> deepdiving$shadowCache() {
        // This body is replaced when the mixin applies.
        throw new AssertionError("Mixin not applied");
    }
}
