/*
 * Decides for each mixin whether it applies, based on its package name and which mods are loading.
 * The other plugin hooks do nothing.
 */
package com.lorvivik.deepdiving.mixin;

import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.fml.loading.LoadingModList;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class LampMixinPlugin implements IMixinConfigPlugin {
    @Override public void onLoad(String mixinPackage) {}
    @Override public String getRefMapperConfig() { return null; }

    @Override
    public boolean shouldApplyMixin(String target, String mixin) {
        // This check comes first, so a name containing both .sodium. and .iris. follows this rule.
        // A null mod list skips the mixin.
        if (mixin.contains(".sodium.")) {
            LoadingModList mods = FMLLoader.getLoadingModList();
            return mods != null && mods.getMods().stream().anyMatch(mod -> mod.getModId().equals("embeddium") || mod.getModId().equals("rubidium"));
        }
        // A mixin outside both packages always applies.
        if (!mixin.contains(".iris.")) return true;
        String resource = target.replace('.', '/') + ".class";
        // Target a.b.C is looked up as a/b/C.class on this plugin's class loader, and finding it
        // is enough.
        if (getClass().getClassLoader().getResource(resource) != null) return true;
        LoadingModList mods = FMLLoader.getLoadingModList();
        if (mods != null) {
            for (ModInfo mod : mods.getMods()) if (mod.getModId().equals("iris") || mod.getModId().equals("oculus")) return true;
        }
        // Reached only when the class is absent and the mod list is null or holds neither iris nor
        // oculus.
        return false;
    }

    @Override public void acceptTargets(Set<String> mine, Set<String> others) {}
    @Override public List<String> getMixins() { return null; }
    @Override public void preApply(String target, ClassNode targetClass, String mixin, IMixinInfo info) {}
    @Override public void postApply(String target, ClassNode targetClass, String mixin, IMixinInfo info) {}
}
