/*
 * Reports whether an Iris shader pack is in use and, when one is, pulls depth texture ids and the
 * captured gbuffer view and projection matrices out of Iris by reflection; without shaders it
 * passes the vanilla inputs through unchanged. Lookups are lazy and run at most once: discover on
 * the first active() call, discoverTargets on the first inputs() call made while shaders are
 * active. Any reflective failure goes through disable, which logs once and sets a sticky flag,
 * after which inputs returns null whenever shaders are, or may be, active. It also reads a fog
 * density from the fadingdepths mod.
 */
package com.lorvivik.deepdiving.client.lighting;

import com.lorvivik.deepdiving.config.LampConfig;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.neoforged.fml.ModList;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

/** Reflective bridge to Iris internals; the first failure disables shader lamp rendering. */
final class LampShaderPipeline {
    /**
     * Depth texture ids, view and projection for lamp rendering; on the vanilla path both depth
     * ids are the same value and shaders is false.
     */
    record Inputs(int depth, int frontDepth, Matrix4f view, Matrix4f projection, boolean shaders) {
    }

    /**
     * Set before any lookup, so a failing discover is never retried and api stays null.
     */
    private static boolean discovered;
    /**
     * Sticky: once set, no shader inputs are produced for the rest of the session.
     */
    private static boolean failed;
    private static boolean targetsDiscovered;
    /**
     * Null when Iris is not loaded or its lookup failed; active() then falls back to reporting
     * failed.
     */
    private static Object api;
    /**
     * Iris's captured rendering state singleton, the receiver for view and projection.
     */
    private static Object captured;
    private static Method active;
    private static Method manager;
    private static Method pipeline;
    private static Method view;
    private static Method projection;
    private static Field targets;
    private static Method noHand;
    private static Method depth;
    private static Method texture;

    private static boolean depthDiscovered;
    private static Object depthState;
    private static Method depthFog;

    private LampShaderPipeline() {
    }

    private static void discover() throws ReflectiveOperationException {
        discovered = true;
        if (!ModList.get().isLoaded("iris")) {
            return;
        }
        var api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
        LampShaderPipeline.api = api.getMethod("getInstance").invoke(null);
        active = api.getMethod("isShaderPackInUse");
    }

    private static void discoverTargets() throws ReflectiveOperationException {
        targetsDiscovered = true;
        var driver = Class.forName("net.irisshaders.iris.Iris");
        manager = driver.getMethod("getPipelineManager");
        pipeline = Class.forName("net.irisshaders.iris.pipeline.PipelineManager").getMethod("getPipelineNullable");

        var state = Class.forName("net.irisshaders.iris.uniforms.CapturedRenderingState");
        captured = state.getField("INSTANCE").get(null);
        view = state.getMethod("getGbufferModelView");
        projection = state.getMethod("getGbufferProjection");

        // The declaring class of this private field also serves later as the type check for the
        // current pipeline.
        targets = Class.forName("net.irisshaders.iris.pipeline.IrisRenderingPipeline").getDeclaredField("renderTargets");
        targets.setAccessible(true);
        var renderTargets = Class.forName("net.irisshaders.iris.targets.RenderTargets");
        noHand = renderTargets.getMethod("getDepthTextureNoHand");
        depth = renderTargets.getMethod("getDepthTexture");
        texture = Class.forName("net.irisshaders.iris.targets.DepthTexture").getMethod("getTextureId");
    }

    static boolean active() {
        try {
            if (!discovered) {
                discover();
            }
            // Without Iris this is normally false, but true after a failure, so inputs reaches its
            // null return instead of the vanilla path.
            return api == null ? failed : Boolean.TRUE.equals(active.invoke(api));
        } catch (ReflectiveOperationException | LinkageError | RuntimeException throwable) {
            disable(throwable);
            // A failure counts as active so callers skip lamps rather than draw them with vanilla
            // buffers under a shader pack.
            return true;
        }
    }

    static Inputs inputs(int vanillaDepth, Matrix4f vanillaView, Matrix4f vanillaProjection) {
        if (!active()) {
            return new Inputs(vanillaDepth, vanillaDepth, vanillaView, vanillaProjection, false);
        }
        // Null tells the caller to skip shader lamp rendering this frame.
        if (failed || !LampConfig.SHADERS.get()) {
            return null;
        }
        try {
            if (!targetsDiscovered) {
                discoverTargets();
            }
            var current = pipeline.invoke(manager.invoke(null));
            // The pipeline may be absent or a different implementation that has no renderTargets
            // field.
            if (current == null || !targets.getDeclaringClass().isInstance(current)) {
                return null;
            }
            var buffers = targets.get(current);
            // Terrain depth comes from the no-hand DepthTexture object's id; the front depth id is
            // returned directly by getDepthTexture.
            int terrain = (Integer) texture.invoke(noHand.invoke(buffers));
            int front = (Integer) depth.invoke(buffers);
            // Matrices are copied into fresh Matrix4f instances so the caller can change them.
            return new Inputs(
                terrain,
                front,
                new Matrix4f((Matrix4fc) view.invoke(captured)),
                new Matrix4f((Matrix4fc) projection.invoke(captured)),
                true
            );
        } catch (ReflectiveOperationException | LinkageError | RuntimeException throwable) {
            disable(throwable);
            return null;
        }
    }

    private static void disable(Throwable throwable) {
        // Only the first failure is logged; later ones just keep the flag set.
        if (!failed) {
            LogUtils.getLogger().warn(
                "Deep Diving: Iris lamp bridge unavailable; skipping shader lamp rendering.",
                throwable
            );
        }
        failed = true;
    }

    /**
     * Returns 1 when fadingdepths is absent or its lookup failed, otherwise the mod's density
     * clamped to 1..8, so 0.5 gives 1 and 12 gives 8. Failures here never touch the shader lamp
     * flag.
     */
    static float depthFogDensity() {
        if (!ModList.get().isLoaded("fadingdepths")) {
            return 1f;
        }
        try {
            if (!depthDiscovered) {
                // Marked first so a failing lookup is attempted only once; depthFog then stays
                // null and the result stays 1.
                depthDiscovered = true;
                var type = Class.forName("com.lorvivik.fadingdepths.client.DepthState");
                depthState = type.getField("INSTANCE").get(null);
                depthFog = type.getMethod("fogDensity");
            }
            return depthFog == null
                ? 1f
                : Math.clamp(((Number) depthFog.invoke(depthState)).floatValue(), 1f, 8f);
        } catch (ReflectiveOperationException | LinkageError throwable) {
            depthFog = null;
            return 1f;
        }
    }
}
