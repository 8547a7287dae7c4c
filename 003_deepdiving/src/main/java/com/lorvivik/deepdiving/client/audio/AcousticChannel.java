package com.lorvivik.deepdiving.client.audio;

/** Implemented by sound channels (see AcousticChannelMixin): applies an underwater muffling amount, 0 to 1. */
public interface AcousticChannel {
    /**
     * An amount of 0 leaves the sound clear, and 1 muffles it fully.
     */
    void deepdiving$filter(float amount);
}
