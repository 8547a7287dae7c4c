// Stand-in for Blaze3D's RenderTarget: a framebuffer's size and ids; with no GL context nothing is allocated.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int width = 854;
    public int height = 480;
    public final boolean useDepth;
    public int frameBufferId = -1;
    public int filterMode = 9728;
    protected int depthTextureId = -1;

    public RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    public void resize(int width, int height, boolean onOsx) {
        this.width = width;
        this.height = height;
    }

    public int getDepthTextureId() {
        return depthTextureId;
    }

    public void bindWrite(boolean setViewport) {
    }

    public void setFilterMode(int mode) {
        filterMode = mode;
    }

    public void copyDepthFrom(RenderTarget other) {
    }

    public void m_83947_(boolean a0) {
        bindWrite(a0);
    }

    public void m_83936_(int a0) {
        setFilterMode(a0);
    }
}
