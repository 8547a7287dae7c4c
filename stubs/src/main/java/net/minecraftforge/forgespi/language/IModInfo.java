// Stand-in for Forge's IModInfo: a mod's metadata from its mods.toml.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();

    String getDisplayName();
}
