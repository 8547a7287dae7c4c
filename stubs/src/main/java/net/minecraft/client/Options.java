// Stand-in for Minecraft's Options: the key bindings and the settings the mods read, at their defaults.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.sounds.SoundSource;

public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", InputConstants.KEY_W, "key.categories.movement");
    public final KeyMapping keyLeft = new KeyMapping("key.left", InputConstants.KEY_A, "key.categories.movement");
    public final KeyMapping keyDown = new KeyMapping("key.back", InputConstants.KEY_S, "key.categories.movement");
    public final KeyMapping keyRight = new KeyMapping("key.right", InputConstants.KEY_D, "key.categories.movement");
    public final KeyMapping keyJump = new KeyMapping("key.jump", InputConstants.KEY_SPACE, "key.categories.movement");
    public final KeyMapping keyShift = new KeyMapping("key.sneak", InputConstants.KEY_LSHIFT, "key.categories.movement");
    public final KeyMapping keySprint = new KeyMapping("key.sprint", InputConstants.KEY_LCONTROL, "key.categories.movement");
    public final KeyMapping keyTogglePerspective = new KeyMapping("key.togglePerspective", InputConstants.KEY_F5, "key.categories.misc");
    public boolean hideGui;
    // SRG twins: keyJump, keyShift, keyTogglePerspective, hideGui (nothing here changes hideGui)
    public final KeyMapping f_92089_ = keyJump;
    public final KeyMapping f_92090_ = keyShift;
    public final KeyMapping f_92103_ = keyTogglePerspective;
    public boolean f_92062_;
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>("options.particles", ParticleStatus.ALL);
    private final OptionInstance<Double> screenEffectScale = new OptionInstance<>("options.screenEffectScale", 1.0);
    private final Map<SoundSource, OptionInstance<Double>> soundSourceVolumes = new EnumMap<>(SoundSource.class);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    /**
     * Both arguments are ignored, so every setting starts at its default and nothing is saved. The
     * game's Options, by contrast, reads options.txt from the working directory when it is built,
     * so its values can differ from these.
     */
    public Options(Minecraft minecraft, File workingDirectory) {
        for (SoundSource source : SoundSource.values()) {
            soundSourceVolumes.put(source, new OptionInstance<>("soundCategory." + source.getName(), 1.0));
        }
    }

    public OptionInstance<ParticleStatus> particles() {
        return particles;
    }

    public OptionInstance<Double> screenEffectScale() {
        return screenEffectScale;
    }

    public OptionInstance<Double> getSoundSourceOptionInstance(SoundSource source) {
        return soundSourceVolumes.get(source);
    }

    public float getSoundSourceVolume(SoundSource source) {
        return getSoundSourceOptionInstance(source).get().floatValue();
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public CameraType m_92176_() {
        return getCameraType();
    }

    public float m_92147_(SoundSource a0) {
        return getSoundSourceVolume(a0);
    }

    public OptionInstance<ParticleStatus> m_231929_() {
        return particles();
    }

    public OptionInstance<Double> m_231924_() {
        return screenEffectScale();
    }

    public void m_92157_(CameraType a0) {
        setCameraType(a0);
    }
}
