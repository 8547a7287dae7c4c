// Stand-in for Minecraft's OptionInstance: one option's current value, starting at its default.
package net.minecraft.client;

public final class OptionInstance<T> {
    private final String caption;
    private T value;

    public OptionInstance(String caption, T initialValue) {
        this.caption = caption;
        this.value = initialValue;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        // Stored unchecked, unlike the game, which validates the value first.
        this.value = value;
    }

    @Override
    public String toString() {
        return caption;
    }

    public T m_231551_() {
        return get();
    }
}
