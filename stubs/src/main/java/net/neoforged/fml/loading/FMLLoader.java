// Stand-in for NeoForge's FMLLoader: the loader's early state.
package net.neoforged.fml.loading;

public final class FMLLoader {
    public static LoadingModList getLoadingModList() {
        return LoadingModList.get();
    }

    private FMLLoader() {
    }
}
