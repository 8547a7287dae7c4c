// Stand-in for Minecraft's TextureManager: the textures by location, with the block and particle atlases registered.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager implements AutoCloseable {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    public TextureManager() {
        register(TextureAtlas.LOCATION_BLOCKS, new TextureAtlas(TextureAtlas.LOCATION_BLOCKS));
        register(TextureAtlas.LOCATION_PARTICLES, new TextureAtlas(TextureAtlas.LOCATION_PARTICLES));
    }

    public void register(ResourceLocation path, AbstractTexture texture) {
        byPath.put(path, texture);
    }

    public AbstractTexture getTexture(ResourceLocation path) {
        // Creates an unloaded SimpleTexture for an unknown path, while Minecraft also loads its
        // image and falls back to the missing texture.
        return byPath.computeIfAbsent(path, SimpleTexture::new);
    }

    public void release(ResourceLocation path) {
        AbstractTexture texture = byPath.remove(path);
        if (texture != null) {
            texture.close();
        }
    }

    @Override
    public void close() {
        byPath.values().forEach(AbstractTexture::close);
        byPath.clear();
    }

    public AbstractTexture m_118506_(ResourceLocation a0) {
        return getTexture(a0);
    }
}
