// Stand-in for Minecraft's TextureAtlas: the sprites stitched into one texture, each made when first asked for.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final ResourceLocation LOCATION_PARTICLES = ResourceLocation.withDefaultNamespace("textures/atlas/particles.png");

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> texturesByName = new HashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public TextureAtlasSprite getSprite(ResourceLocation name) {
        // Makes a sprite for any name, unlike Minecraft, which returns the missing-texture sprite
        // for a name it has not stitched.
        return texturesByName.computeIfAbsent(name, sprite -> new TextureAtlasSprite(location, sprite));
    }

    public ResourceLocation location() {
        return location;
    }

    public TextureAtlasSprite m_118316_(ResourceLocation a0) {
        return getSprite(a0);
    }

    public static final ResourceLocation f_118260_ = LOCATION_PARTICLES;
}
