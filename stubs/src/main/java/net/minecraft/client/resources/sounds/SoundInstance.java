// Stand-in for Minecraft's SoundInstance: a sound to play, with its source, volume, pitch and position.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    ResourceLocation getLocation();

    WeighedSoundEvents resolve(SoundManager manager);

    Sound getSound();

    SoundSource getSource();

    boolean isLooping();

    boolean isRelative();

    int getDelay();

    float getVolume();

    float getPitch();

    double getX();

    double getY();

    double getZ();

    Attenuation getAttenuation();

    default boolean canStartSilent() {
        return false;
    }

    default boolean canPlaySound() {
        return true;
    }

    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    enum Attenuation {
        NONE,
        LINEAR
    }

    public default boolean m_7767_() {
        return canPlaySound();
    }

    public default boolean m_7784_() {
        return canStartSilent();
    }

    public default SoundInstance.Attenuation m_7438_() {
        return getAttenuation();
    }

    public default int m_7766_() {
        return getDelay();
    }

    public default ResourceLocation m_7904_() {
        return getLocation();
    }

    public default float m_7783_() {
        return getPitch();
    }

    public default Sound m_5891_() {
        return getSound();
    }

    public default SoundSource m_8070_() {
        return getSource();
    }

    public default float m_7769_() {
        return getVolume();
    }

    public default double m_7772_() {
        return getX();
    }

    public default double m_7780_() {
        return getY();
    }

    public default double m_7778_() {
        return getZ();
    }

    public default boolean m_7775_() {
        return isLooping();
    }

    public default boolean m_7796_() {
        return isRelative();
    }

    public default WeighedSoundEvents m_6775_(SoundManager a0) {
        return resolve(a0);
    }
}
