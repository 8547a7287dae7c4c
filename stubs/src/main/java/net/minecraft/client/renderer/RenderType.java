// Stand-in for Minecraft's RenderType: a named render state.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();

    /**
     * Only a name here, while Minecraft's render types also carry vertex format, draw mode, buffer
     * size and GL state setup.
     */
    private final String name;

    public RenderType(String name) {
        this.name = name;
    }

    /** One render type per name (and texture), as the game keeps them. */
    private static RenderType named(String name) {
        return TYPES.computeIfAbsent(name, RenderType::new);
    }

    public static RenderType solid() {
        return named("solid");
    }

    public static RenderType cutout() {
        return named("cutout");
    }

    public static RenderType translucent() {
        return named("translucent");
    }

    public static RenderType entityCutout(ResourceLocation texture) {
        return named("entity_cutout[" + texture + "]");
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return named("entity_cutout_no_cull[" + texture + "]");
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return named("entity_translucent[" + texture + "]");
    }

    @Override
    public String toString() {
        return name;
    }

    public static RenderType m_110458_(ResourceLocation a0) {
        return RenderType.entityCutoutNoCull(a0);
    }

    public static RenderType m_110473_(ResourceLocation a0) {
        return RenderType.entityTranslucent(a0);
    }

    public static RenderType m_110451_() {
        return RenderType.solid();
    }
}
