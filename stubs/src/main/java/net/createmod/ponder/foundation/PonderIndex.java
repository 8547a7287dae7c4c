// Stand-in for Ponder's PonderIndex: the registered Ponder plugins and the storyboards they attach to items; scenes are never built.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.registration.MultiSceneBuilder;
import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.minecraft.resources.ResourceLocation;

public class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static final Map<ResourceLocation, List<PonderStoryBoard>> STORYBOARDS = new LinkedHashMap<>();

    // Ponder registers a plugin's scenes once the client is set up; the mods add their plugins then, so it happens at once.
    public static void addPlugin(PonderPlugin plugin) {
        PLUGINS.add(plugin);
        plugin.registerScenes(new PonderSceneRegistrationHelper<ResourceLocation>() {
            @Override
            @SafeVarargs
            public final MultiSceneBuilder forComponents(ResourceLocation... components) {
                return new MultiSceneBuilder() {
                    @Override
                    public MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard) {
                        // The schematic path is ignored; Ponder loads the scene's structure from
                        // it.
                        for (ResourceLocation component : components) {
                            STORYBOARDS.computeIfAbsent(component, key -> new ArrayList<>()).add(storyBoard);
                        }
                        return this;
                    }
                };
            }
        });
    }
}
