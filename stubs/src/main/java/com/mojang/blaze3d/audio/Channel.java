// Stand-in for Blaze3D's Channel: one OpenAL source; with no sound card no source is ever created.
package com.mojang.blaze3d.audio;

public class Channel {
    private final int source;
    /** SRG twin of source */
    private final int f_83642_;
    private float volume = 1.0F;

    private Channel(int source) {
        this.source = source;
        this.f_83642_ = source;
    }

    // setVolume and destroy forward to their 1.20.1 SRG twins, which hold the behaviour, so both names' mixins run.
    public void setVolume(float volume) {
        m_83666_(volume);
    }

    public void destroy() {
        m_83665_();
    }

    public void m_83666_(float a0) {
        this.volume = a0;
    }

    /**
     * This stub releases nothing, unlike Blaze3D, which deletes the OpenAL source.
     */
    public void m_83665_() {
    }
}
