// Stand-in for Minecraft's SoundInstance: a sound to play, with its source, volume, pitch and position.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Each getter and its 1.20.1 SRG twin default to each other: a sound implements either form (both are abstract in Minecraft).
 * canStartSilent and canPlaySound forward to their SRG twins, which hold the default, so 1.20.1 overrides are reached.
 */
public interface SoundInstance {
    /**
     * If a sound overrides neither form of a getter, the two defaults call each other without end
     * and overflow the stack.
     */
    default ResourceLocation getLocation() {
        return m_7904_();
    }

    default WeighedSoundEvents resolve(SoundManager manager) {
        return m_6775_(manager);
    }

    default Sound getSound() {
        return m_5891_();
    }

    default SoundSource getSource() {
        return m_8070_();
    }

    default boolean isLooping() {
        return m_7775_();
    }

    default boolean isRelative() {
        return m_7796_();
    }

    default int getDelay() {
        return m_7766_();
    }

    default float getVolume() {
        return m_7769_();
    }

    default float getPitch() {
        return m_7783_();
    }

    default double getX() {
        return m_7772_();
    }

    default double getY() {
        return m_7780_();
    }

    default double getZ() {
        return m_7778_();
    }

    default Attenuation getAttenuation() {
        return m_7438_();
    }

    default boolean canStartSilent() {
        return m_7784_();
    }

    default boolean canPlaySound() {
        return m_7767_();
    }

    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    enum Attenuation {
        NONE,
        LINEAR
    }

    public default boolean m_7767_() {
        return true;
    }

    public default boolean m_7784_() {
        return false;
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
