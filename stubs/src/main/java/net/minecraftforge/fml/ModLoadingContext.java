// Stand-in for Forge's ModLoadingContext: the mod being loaded on this thread, which configs are registered to.
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ThreadLocal<ModLoadingContext> CONTEXT = ThreadLocal.withInitial(ModLoadingContext::new);

    private ModContainer activeContainer;

    public static ModLoadingContext get() {
        return CONTEXT.get();
    }

    public void setActiveContainer(ModContainer container) {
        this.activeContainer = container;
    }

    public ModContainer getActiveContainer() {
        // With no mod active this throws, whereas Forge's falls back to the minecraft container.
        if (activeContainer == null) {
            throw new IllegalStateException("No mod is being loaded on this thread");
        }
        return activeContainer;
    }

    public String getActiveNamespace() {
        return activeContainer == null ? "minecraft" : activeContainer.getModId();
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        getActiveContainer().addConfig(new ModConfig(type, spec, getActiveContainer()));
    }
}
