// Stand-in for Blaze3D's RenderSystem: GL state calls; only read on a GPU.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static void depthMask(boolean flag) {
    }

    private RenderSystem() {
    }
}
