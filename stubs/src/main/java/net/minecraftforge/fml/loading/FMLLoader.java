// Stand-in for Forge's FMLLoader: the loader's early state; here only the list of mods found.
package net.minecraftforge.fml.loading;

public class FMLLoader {
    public static LoadingModList getLoadingModList() {
        return LoadingModList.get();
    }

    private FMLLoader() {
    }
}
