// Stand-in for NeoForge's ModList: the loaded mods, asked by id.
package net.neoforged.fml;

import java.util.List;

import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    public List<IModInfo> getMods() {
        return List.copyOf(LoadingModList.get().getMods());
    }

    public boolean isLoaded(String modId) {
        return LoadingModList.get().getMods().stream().anyMatch(mod -> mod.getModId().equals(modId));
    }
}
