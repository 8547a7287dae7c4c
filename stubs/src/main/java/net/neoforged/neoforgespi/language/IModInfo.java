// Stand-in for NeoForge's IModInfo: a loaded mod's metadata.
package net.neoforged.neoforgespi.language;

/**
 * Declares only two of the methods NeoForge's IModInfo has.
 */
public interface IModInfo {
    String getModId();

    String getDisplayName();
}
