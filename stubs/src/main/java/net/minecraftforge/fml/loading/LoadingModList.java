// Stand-in for Forge's LoadingModList: the mods found on the classpath, known before any is constructed.
package net.minecraftforge.fml.loading;

import java.util.List;

import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

public class LoadingModList {
    private static LoadingModList instance;

    private final List<ModInfo> mods;

    private LoadingModList(List<ModInfo> mods) {
        this.mods = List.copyOf(mods);
    }

    public static LoadingModList of(List<ModInfo> mods) {
        instance = new LoadingModList(mods);
        return instance;
    }

    public static LoadingModList get() {
        return instance;
    }

    public List<ModInfo> getMods() {
        return mods;
    }
}
