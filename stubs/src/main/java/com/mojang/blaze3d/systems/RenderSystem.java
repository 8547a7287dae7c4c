// Stand-in for Blaze3D's RenderSystem: GL state calls; with no GL context they change nothing, and the host thread is the render thread.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderCall;

public final class RenderSystem {
    private static float shaderFogStart;
    private static float shaderFogEnd = 1.0F;

    public static boolean isOnRenderThread() {
        return true;
    }

    /** Runs the call at once: the caller is always on the render thread here. */
    public static void recordRenderCall(RenderCall call) {
        call.execute();
    }

    public static void depthMask(boolean flag) {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void resetTextureMatrix() {
    }

    public static float getShaderFogStart() {
        return shaderFogStart;
    }

    public static float getShaderFogEnd() {
        return shaderFogEnd;
    }

    private RenderSystem() {
    }
}
