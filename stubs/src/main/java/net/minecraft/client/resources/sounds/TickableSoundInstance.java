// Stand-in for Minecraft's TickableSoundInstance: a sound updated every client tick until it stops.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    /** isStopped and tick default to their SRG twins and back: a sound implements either form. */
    default boolean isStopped() {
        // Overriding neither gives StackOverflowError.
        return m_7801_();
    }

    default void tick() {
        m_7788_();
    }

    default void m_7788_() {
        tick();
    }

    default boolean m_7801_() {
        return isStopped();
    }
}
