// Stand-in for Minecraft's Sheets: the render types of the texture atlases.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.texture.TextureAtlas;

public class Sheets {
    public static RenderType cutoutBlockSheet() {
        return RenderType.entityCutout(TextureAtlas.LOCATION_BLOCKS);
    }

    public static RenderType translucentCullBlockSheet() {
        return RenderType.entityTranslucent(TextureAtlas.LOCATION_BLOCKS);
    }

    public static RenderType m_110790_() {
        return Sheets.cutoutBlockSheet();
    }
}
