// Stand-in for Forge's ModList: the loaded mods, by id.
package net.minecraftforge.fml;

import java.util.List;

import net.minecraftforge.fml.loading.LoadingModList;
import net.minecraftforge.forgespi.language.IModInfo;

public class ModList {
    private static ModList instance;

    private final List<IModInfo> mods;

    private ModList(List<? extends IModInfo> mods) {
        this.mods = List.copyOf(mods);
    }

    /** The mods the loader found; empty before it has looked. */
    public static ModList get() {
        // Until of() runs, each call builds a fresh list from LoadingModList and keeps none;
        // Forge's simply returns its one instance.
        if (instance == null) {
            LoadingModList loading = LoadingModList.get();
            return new ModList(loading == null ? List.of() : loading.getMods());
        }
        return instance;
    }

    public static ModList of(List<? extends IModInfo> mods) {
        instance = new ModList(mods);
        return instance;
    }

    public boolean isLoaded(String modId) {
        return mods.stream().anyMatch(mod -> mod.getModId().equals(modId));
    }

    public List<IModInfo> getMods() {
        return mods;
    }
}
