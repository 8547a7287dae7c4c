package com.lorvivik.deepdiving.client.audio;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL11;
import org.lwjgl.openal.EXTEfx;

/**
 * One channel's OpenAL EFX low-pass filter on the direct path. Without EFX the amount is
 * returned as a plain volume reduction instead; without an OpenAL context nothing happens.
 */
public final class DirectSoundFilter {
    private static final float MIN_HIGH_GAIN = 0.06F;
    private static final float FALLBACK_DAMPING = 0.45F;

    private int filter;
    private float applied;
    private Boolean efx;

    /** Filters the source by amount (0 = clear, 1 = fully muffled); returns the gain the caller applies on top. */
    public float apply(int source, float amount) {
        float value = Math.max(0.0F, Math.min(1.0F, amount));
        // With no OpenAL context (efx null) the gain stays 1. Without EFX, gain falls linearly to
        // 0.55 at full muffling.
        if (!efx()) return efx == null ? 1.0F : 1.0F - value * FALLBACK_DAMPING;
        // Changes under 0.002 skip the OpenAL calls. The caller still gets gain 1.
        if (Math.abs(value - applied) < 0.002F) return 1.0F;
        applied = value;
        // Zero detaches the filter but keeps it for reuse.
        if (value <= 0.0F) {
            AL11.alSourcei(source, EXTEfx.AL_DIRECT_FILTER, EXTEfx.AL_FILTER_NULL);
            return 1.0F;
        }
        if (filter == 0) {
            filter = EXTEfx.alGenFilters();
            EXTEfx.alFilteri(filter, EXTEfx.AL_FILTER_TYPE, EXTEfx.AL_FILTER_LOWPASS);
        }
        // At full muffling the overall gain is 0.75, and high frequencies fall to the 0.06 floor.
        EXTEfx.alFilterf(filter, EXTEfx.AL_LOWPASS_GAIN, 1.0F - value * 0.25F);
        EXTEfx.alFilterf(filter, EXTEfx.AL_LOWPASS_GAINHF, Math.max(MIN_HIGH_GAIN, 1.0F - value));
        // The source copies the filter's settings when attached, so it is attached again after each change.
        AL11.alSourcei(source, EXTEfx.AL_DIRECT_FILTER, filter);
        return 1.0F;
    }

    /** Detaches and deletes the filter; called when the channel is destroyed. */
    public void clear(int source) {
        if (filter == 0) return;
        if (efx()) {
            AL11.alSourcei(source, EXTEfx.AL_DIRECT_FILTER, EXTEfx.AL_FILTER_NULL);
            EXTEfx.alDeleteFilters(filter);
        }
        filter = 0;
        // With applied reset, the next apply sets the gains again on a newly made filter.
        applied = 0.0F;
    }

    /** True when an OpenAL context with EFX is current; efx stays null while there is no OpenAL context. */
    private boolean efx() {
        if (efx != null) return efx;
        try {
            efx = AL.getCapabilities().ALC_EXT_EFX;
        } catch (IllegalStateException | LinkageError missing) {
            // The result is not cached here, so a later call retries once a context exists.
            return false;
        }
        return efx;
    }
}
