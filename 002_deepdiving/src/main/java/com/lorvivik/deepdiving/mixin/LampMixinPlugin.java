/*
 * Decides, for each mixin class, whether optional compatibility mixins apply. Mixins whose class
 * name contains .sodium. need the sodium mod in the loading list. Those containing .iris. need
 * either their target class on this plugin's class loader or the iris mod. All others always
 * apply.
 */
package com.lorvivik.deepdiving.mixin;

import java.util.List;
import java.util.Set;

import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.moddiscovery.ModInfo;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public final class LampMixinPlugin implements IMixinConfigPlugin {
    @Override
    public void onLoad(String mixinPackage) {}

    @Override
    public String getRefMapperConfig() {
        // Null means the config's own refmap setting is used.
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        if (mixinClassName.contains(".sodium.")) {
            LoadingModList modList = FMLLoader.getLoadingModList();
            // If the loading mod list is not available yet, sodium mixins are skipped.
            return modList != null && modList.getMods().stream()
                    .anyMatch(mod -> mod.getModId().equals("sodium"));
        }
        if (!mixinClassName.contains(".iris.")) return true;

        // Turns a dotted name such as a.b.Target into the resource path a/b/Target.class, so the
        // check needs no class loading.
        String classFile = targetClassName.replace('.', '/') + ".class";
        // Iris mixins apply when their target class is visible or the Iris mod is loaded.
        if (getClass().getClassLoader().getResource(classFile) != null) return true;

        LoadingModList modList = FMLLoader.getLoadingModList();
        if (modList != null) {
            for (ModInfo mod : modList.getMods())
                if (mod.getModId().equals("iris")) return true;
        }
        return false;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {}

    @Override
    public List<String> getMixins() {
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName,
                         IMixinInfo mixinInfo) {}

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName,
                          IMixinInfo mixinInfo) {}
}
