// Stand-in for Minecraft's PacketListener: handles the packets of one side.
package net.minecraft.network;

/**
 * This interface has no methods here; Minecraft's declares disconnect handling and the protocol.
 */
public interface PacketListener {
}
