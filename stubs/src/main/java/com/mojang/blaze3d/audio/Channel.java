// Stand-in for Blaze3D's Channel: one OpenAL source; with no sound card no source is ever created.
package com.mojang.blaze3d.audio;

public class Channel {
    private final int source;
    private float volume = 1.0F;

    private Channel(int source) {
        this.source = source;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void destroy() {
    }
}
