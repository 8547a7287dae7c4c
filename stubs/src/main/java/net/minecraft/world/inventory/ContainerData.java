// Stand-in for Minecraft's ContainerData: numbered int values that a menu shows (progress, status).
package net.minecraft.world.inventory;

/** Implementers override the Mojang names or their 1.20.1 SRG twins; each twin forwards to the other. */
public interface ContainerData {
    default int get(int index) {
        return m_6413_(index);
    }

    default void set(int index, int value) {
        m_8050_(index, value);
    }

    default int getCount() {
        return m_6499_();
    }

    /**
     * An implementer that overrides neither name of a pair recurses until StackOverflowError.
     */
    public default int m_6499_() {
        return getCount();
    }

    public default int m_6413_(int a0) {
        return get(a0);
    }

    public default void m_8050_(int a0, int a1) {
        set(a0, a1);
    }
}
