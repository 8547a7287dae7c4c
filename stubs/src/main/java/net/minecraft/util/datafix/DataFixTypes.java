// Stand-in for Minecraft's DataFixTypes: the kinds of saved data a data fixer upgrades (the stand-ins upgrade nothing).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL,
    PLAYER,
    CHUNK,
    SAVED_DATA_COMMAND_STORAGE,
    SAVED_DATA_MAP_DATA,
    SAVED_DATA_RAIDS
}
