/*
 * Resolves Iris (or Oculus) classes and an optional fog-density mod by reflection, storing each
 * resolved class instance, method and field in static fields so every lookup runs only once.
 * active() reports whether a shader pack is in use. inputs() turns that answer into the depth
 * texture ids and matrices the lamp shader should read. depthFogDensity() supplies a clamped fog
 * factor. Any reflective failure on the Iris path is logged once and latches failed, after which
 * inputs() returns null so shader lamp rendering is skipped instead of falling back to vanilla
 * inputs.
 */
package com.lorvivik.deepdiving.client.lighting;

import com.lorvivik.deepdiving.config.LampConfig;
import com.lorvivik.deepdiving.util.Bounds;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraftforge.fml.ModList;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

/** Reads Iris scene data and Fading Depths fog density through reflection for the lamp shader. */
final class LampShaderPipeline {
  /**
   * Under shaders, depth comes from the Iris no-hand depth texture and frontDepth from the full
   * depth texture. Without shaders both hold the vanilla depth id and shaders is false.
   */
  record Inputs(int depth, int frontDepth, Matrix4f view, Matrix4f projection, boolean shaders) {}

  /**
   * Each discovered flag guards its lookup. failed, once set by disable, is never cleared in this
   * class.
   */
  private static boolean discovered;
  private static boolean failed;
  private static boolean targetsDiscovered;
  private static Object api;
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

  private static void discover() throws ReflectiveOperationException {
    // Set before any lookup, so a throw further down still prevents a retry on the next call.
    discovered = true;
    // With neither mod loaded, api stays null and active() reports false.
    if (!ModList.get().isLoaded("iris") && !ModList.get().isLoaded("oculus")) return;
    Class<?> irisApi = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
    api = irisApi.getMethod("getInstance").invoke(null);
    active = irisApi.getMethod("isShaderPackInUse");
  }

  private static void discoverTargets() throws ReflectiveOperationException {
    targetsDiscovered = true;
    Class<?> iris = Class.forName("net.irisshaders.iris.Iris");
    manager = iris.getMethod("getPipelineManager");
    pipeline = Class.forName("net.irisshaders.iris.pipeline.PipelineManager").getMethod("getPipelineNullable");
    Class<?> state = Class.forName("net.irisshaders.iris.uniforms.CapturedRenderingState");
    captured = state.getField("INSTANCE").get(null);
    view = state.getMethod("getGbufferModelView");
    projection = state.getMethod("getGbufferProjection");
    targets = Class.forName("net.irisshaders.iris.pipeline.IrisRenderingPipeline").getDeclaredField("renderTargets");
    targets.setAccessible(true);
    Class<?> renderTargets = Class.forName("net.irisshaders.iris.targets.RenderTargets");
    noHand = renderTargets.getMethod("getDepthTextureNoHand");
    depth = renderTargets.getMethod("getDepthTexture");
    texture = Class.forName("net.irisshaders.iris.targets.DepthTexture").getMethod("getTextureId");
  }

  static boolean active() {
    try {
      if (!discovered) discover();
      // With api null the result is failed: false when Iris is absent, true once a failure is
      // recorded. A broken bridge therefore looks like shaders are on, and inputs() then returns
      // null.
      return api == null ? failed : Boolean.TRUE.equals(active.invoke(api));
    } catch (ReflectiveOperationException | LinkageError | RuntimeException failure) {
      disable(failure);
      // A failure here also reports true, for the same reason.
      return true;
    }
  }

  static Inputs inputs(int vanillaDepth, Matrix4f vanillaView, Matrix4f vanillaProjection) {
    if (!active()) return new Inputs(vanillaDepth, vanillaDepth, vanillaView, vanillaProjection, false);
    // Null tells the caller to draw no shader lamp: either the bridge has failed or the config
    // disables shader support.
    if (failed || !LampConfig.SHADERS.get()) return null;
    try {
      if (!targetsDiscovered) discoverTargets();
      Object current = pipeline.invoke(manager.invoke(null));
      // renderTargets is declared on IrisRenderingPipeline, so no pipeline, or a pipeline of
      // another type, yields null instead of a field-access error.
      if (current == null || !targets.getDeclaringClass().isInstance(current)) return null;
      Object buffers = targets.get(current);
      // The casts expect boxed ints. A different return type throws ClassCastException, which is
      // caught below and disables the bridge.
      int terrain = (Integer) texture.invoke(noHand.invoke(buffers));
      int front = (Integer) depth.invoke(buffers);
      // The JOML copy constructor gives Inputs its own matrices, so later changes to the captured
      // Iris state do not alter them.
      return new Inputs(terrain, front, new Matrix4f((Matrix4fc) view.invoke(captured)),
          new Matrix4f((Matrix4fc) projection.invoke(captured)), true);
    } catch (ReflectiveOperationException | LinkageError | RuntimeException failure) {
      disable(failure); return null;
    }
  }

  private static void disable(Throwable failure) {
    // Only the first failure is logged. Later failures just keep failed set.
    if (!failed) LogUtils.getLogger().warn("Deep Diving: Iris lamp bridge unavailable; skipping shader lamp rendering.", failure);
    failed = true;
  }

  private LampShaderPipeline() {}

  static float depthFogDensity() {
    if (!ModList.get().isLoaded("fadingdepths")) return 1.0F;
    try {
      if (!depthDiscovered) {
        // Set before the lookup, so a failed lookup is not retried. Clearing depthFog in the catch
        // makes later calls return 1.
        depthDiscovered = true;
        Class<?> type = Class.forName("com.lorvivik.fadingdepths.client.DepthState");
        depthState = type.getField("INSTANCE").get(null);
        depthFog = type.getMethod("fogDensity");
      }
      // The value is clamped to the range 1 to 8: for example 0.4 becomes 1.0 and 12 becomes 8.0.
      return depthFog == null ? 1.0F : Bounds.clamp(((Number) depthFog.invoke(depthState)).floatValue(), 1.0F, 8.0F);
    } catch (ReflectiveOperationException | LinkageError failure) {
      depthFog = null;
      return 1.0F;
    }
  }
}
