// Stand-in for Minecraft's AbstractTexture: a GL texture; with no GL context it has no id.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    protected int id = -1;

    public int getId() {
        return id;
    }

    public void setFilter(boolean blur, boolean mipmap) {
    }

    @Override
    public void close() {
    }
}
