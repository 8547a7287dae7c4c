// Stand-in for Minecraft's FormattedText: text that can be laid out, such as a Component.
package net.minecraft.network.chat;

/**
 * This has only getString here; Minecraft's interface also has the visit methods.
 */
public interface FormattedText {
    String getString();
}
