// Stand-in for Minecraft's ContainerData: numbered int values that a menu shows (progress, status).
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();

    public default int m_6413_(int a0) {
        return get(a0);
    }

    public default void m_8050_(int a0, int a1) {
        set(a0, a1);
    }
}
