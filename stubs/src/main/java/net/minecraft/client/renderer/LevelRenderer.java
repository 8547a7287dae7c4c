// Stand-in for Minecraft's LevelRenderer: with no frames there are no chunk meshes to rebuild.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;

public class LevelRenderer {
    private final Minecraft minecraft;

    public LevelRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void needsUpdate() {
    }

    public void m_109826_() {
        needsUpdate();
    }
}
