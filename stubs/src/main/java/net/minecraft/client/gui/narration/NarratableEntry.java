// Stand-in for Minecraft's NarratableEntry: a GUI element the narrator can read; there is no narrator here.
package net.minecraft.client.gui.narration;

/**
 * Empty in this stub; Minecraft's declares narration methods.
 */
public interface NarratableEntry {
}
