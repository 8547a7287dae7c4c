// Stand-in for Blaze3D's RenderTarget: a framebuffer's size and ids; with no GL context nothing is allocated.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int width = 854;
    public int height = 480;
    public final boolean useDepth;
    public int frameBufferId = -1;
    public int filterMode = 9728;
    protected int depthTextureId = -1;
    // SRG twins of width, height, frameBufferId and filterMode, written together with them
    public int f_83915_ = width;
    public int f_83916_ = height;
    public int f_83920_ = frameBufferId;
    public int f_83922_ = filterMode;

    public RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    public void resize(int width, int height, boolean onOsx) {
        this.f_83915_ = this.width = width;
        this.f_83916_ = this.height = height;
    }

    public int getDepthTextureId() {
        return depthTextureId;
    }

    /**
     * This stub binds nothing, unlike Blaze3D, which binds the framebuffer for drawing.
     */
    public void bindWrite(boolean setViewport) {
    }

    public void setFilterMode(int mode) {
        f_83922_ = filterMode = mode;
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
