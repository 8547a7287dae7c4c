/*
 * Connects the lamp lighting to Iris through reflection and tracks whether the current shader pack
 * can use it. beginPackLoad clears all state and checks on the render thread that the GPU has at
 * least 32 texture image units. uniforms and samplers then register suppliers that read from
 * LampMaterialBridge, and each sets its ready flag only if every call succeeds. supportedPack
 * needs both flags, then caches per pack and dimension whether the Terrain fragment source carries
 * LampMaterialShader.MARKER. Any reflective error goes through disable, which blocks the path
 * until the next beginPackLoad.
 */
package com.lorvivik.deepdiving.client.lighting;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.logging.LogUtils;

import java.util.Optional;
import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

/** Optional Iris integration; Iris classes are looked up by reflection at call time. */
public final class LampIrisHooks {

    /**
     * Set only after every registration call in uniforms or samplers has succeeded; supportedPack
     * returns false until both are true.
     */
    private static boolean uniformsReady, samplersReady;
    /**
     * Volatile, so a write on one thread is visible to reads of canPatch on another.
     */
    private static volatile boolean failed, materialSamplers;
    /**
     * Cache key for supportedPack: the pack is compared by identity and the dimension by equals,
     * and packSupported holds the cached answer.
     */
    private static Object reportedPack;
    private static Object reportedDimension;
    private static boolean packSupported;

    /**
     * Clears every flag, including failed, so an error from an earlier pack does not carry over;
     * because it also clears the ready flags, it has to run before uniforms and samplers for a
     * load.
     */
    public static void beginPackLoad() {
        materialSamplers = false;
        uniformsReady = false;
        samplersReady = false;
        reportedPack = null;
        reportedDimension = null;
        packSupported = false;
        failed = false;
        // Returning here leaves materialSamplers false, so canPatch reports false for this pack.
        if (!RenderSystem.isOnRenderThread()) {
            LogUtils.getLogger().warn("Deep Diving: shader pack loaded outside the render thread; material lamps skipped.");
            return;
        }
        try {
            final var capabilities = GL.getCapabilities();
            // A zero glGetIntegerv entry means the function was not loaded, so querying it could
            // not work.
            if (capabilities == null || capabilities.glGetIntegerv == 0) {
                LogUtils.getLogger().warn("Deep Diving: graphics query unavailable; material lamps skipped.");
                return;
            }
            // For example, a driver that reports 16 units leaves the material path off.
            materialSamplers = GL11.glGetInteger(GL20.GL_MAX_TEXTURE_IMAGE_UNITS) >= 32;
        } catch (IllegalStateException exception) {
            LogUtils.getLogger().warn("Deep Diving: no graphics context during shader pack load; material lamps skipped.", exception);
        }
    }

    public static boolean canPatch() { return materialSamplers && !failed; }

    public static void uniforms(final Object uniforms) {
        try {
            final var holderClass = Class.forName("net.irisshaders.iris.gl.uniform.UniformHolder");
            final var frequencyClass = Class.forName("net.irisshaders.iris.gl.uniform.UniformUpdateFrequency");
            final var frequency = frequencyClass.getField("PER_FRAME").get(null);
            final var uniform1i = holderClass.getMethod("uniform1i", frequencyClass, String.class, IntSupplier.class);
            final var uniform4f = holderClass.getMethod("uniform4f", frequencyClass, String.class, Supplier.class);
            final var matrix = holderClass.getMethod("uniformMatrix", frequencyClass, String.class, Supplier.class);
            final var uniform3f = holderClass.getMethod("uniform3f", frequencyClass, String.class, Supplier.class);
            // Each supplier is bound by uniform name and reads live values from
            // LampMaterialBridge.
            uniform1i.invoke(uniforms, frequency, "ddLampCount", (IntSupplier) LampMaterialBridge::count);
            uniform3f.invoke(uniforms, frequency, "ddMediumOrigin", (Supplier<?>) LampMaterialBridge::mediumOrigin);
            uniform3f.invoke(uniforms, frequency, "ddMediumSize", (Supplier<?>) LampMaterialBridge::mediumSize);
            holderClass.getMethod("uniform1f", frequencyClass, String.class, DoubleSupplier.class).invoke(uniforms, frequency, "ddOutsideWater", (DoubleSupplier) LampMaterialBridge::outsideWater);
            holderClass.getMethod("uniform1f", frequencyClass, String.class, DoubleSupplier.class).invoke(uniforms, frequency, "ddShadowSoftness", (DoubleSupplier) LampMaterialBridge::shadowSoftness);
            // Registers 8 lamps × 5 vec4 uniforms plus one matrix each, 48 in all; the names match
            // the declarations written by LampMaterialShader.helpers. For an index at or beyond
            // the lamp count, the suppliers return zero vectors and identity matrices.
            for (int i = 0; i < 8; i++) {
                final int index = i;
                for (final String field : new String[] { "Position", "Forward", "Right", "Color", "ShadowOrigin" }) {
                    uniform4f.invoke(uniforms, frequency, "ddLamp" + field + index,
                            (Supplier<?>) () -> LampMaterialBridge.vector(index, field));
                }
                matrix.invoke(uniforms, frequency, "ddLampMatrix" + index,
                        (Supplier<?>) () -> LampMaterialBridge.matrix(index));
            }
            uniformsReady = true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            disable(exception);
        }
    }

    public static void samplers(final Object samplers) {
        try {
            final var holderClass = Class.forName("net.irisshaders.iris.gl.sampler.SamplerHolder");
            // If the pack does not declare ddLampShadow, this returns without failing, and
            // samplersReady stays false so supportedPack reports false.
            if (!Boolean.TRUE.equals(holderClass.getMethod("hasSampler", String.class).invoke(samplers, "ddLampShadow"))) return;
            final var textureTypeClass = Class.forName("net.irisshaders.iris.gl.texture.TextureType");
            final var glSamplerClass = Class.forName("net.irisshaders.iris.gl.sampler.GlSampler");
            final var add = holderClass.getMethod("addDynamicSampler", textureTypeClass, IntSupplier.class, glSamplerClass, String[].class);
            final var lampSampler = add.invoke(samplers, textureTypeClass.getField("TEXTURE_2D").get(null),
                    (IntSupplier) LampMaterialBridge::shadowTexture,
                    glSamplerClass.getField("LINEAR_HW").get(null), new String[] { "ddLampShadow" });
            final var mediumSampler = add.invoke(samplers, textureTypeClass.getField("TEXTURE_3D").get(null),
                    (IntSupplier) LampMaterialBridge::mediumTexture,
                    glSamplerClass.getField("NEAREST").get(null), new String[] { "ddLampMedium" });
            // Any result other than Boolean.TRUE counts as a failed reservation; throwing here
            // sends it to the catch and so to disable.
            if (!Boolean.TRUE.equals(lampSampler) || !Boolean.TRUE.equals(mediumSampler)) {
                throw new IllegalStateException("Iris could not reserve the lamp material samplers");
            }
            samplersReady = true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            disable(exception);
        }
    }

    public static boolean supportedPack() {
        if (failed || !uniformsReady || !samplersReady) return false;
        try {
            final var irisClass = Class.forName("net.irisshaders.iris.Iris");
            @SuppressWarnings("unchecked") final Optional<Object> current =
                    (Optional<Object>) irisClass.getMethod("getCurrentPack").invoke(null);
            final var dimension = irisClass.getMethod("getCurrentDimension").invoke(null);
            // With no pack or no dimension, the method returns false and leaves the cache as it
            // was.
            if (current.isEmpty() || dimension == null) return false;
            final Object pack = current.get();
            // On a cache hit, no reflection runs and nothing is logged, so the log line below
            // appears once per change of pack or dimension.
            if (reportedPack == pack && dimension.equals(reportedDimension)) return packSupported;
            // The parameter type for getProgramSet is taken from getCurrentDimension's return
            // type, so no dimension class name is hard-coded.
            final var programSet = pack.getClass().getMethod("getProgramSet",
                    irisClass.getMethod("getCurrentDimension").getReturnType()).invoke(pack, dimension);
            final var programIdClass = Class.forName("net.irisshaders.iris.shaderpack.loading.ProgramId");
            @SuppressWarnings("unchecked") final Optional<Object> terrainOptional =
                    (Optional<Object>) programSet.getClass().getMethod("get", programIdClass)
                            .invoke(programSet, programIdClass.getField("Terrain").get(null));
            // The pack counts as supported only if a Terrain program exists and its fragment
            // source contains the marker that LampMaterialShader.patch inserts; an absent source
            // becomes "", which never matches.
            final boolean supported = terrainOptional.isPresent() &&
                    ((Optional<Object>) terrainOptional.get().getClass().getMethod("getFragmentSource")
                            .invoke(terrainOptional.get())).orElse("").toString()
                            .contains(LampMaterialShader.MARKER);
            reportedPack = pack;
            reportedDimension = dimension;
            packSupported = supported;
            LogUtils.getLogger().info("Deep Diving: shader material lamp path {} for the current pack.",
                    supported ? "active" : "unavailable (using the post-process fallback)");
            return supported;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            disable(exception);
            return false;
        }
    }

    /**
     * Only the first failure is logged; later ones stay quiet until beginPackLoad clears failed.
     */
    private static void disable(final Throwable exception) {
        if (!failed) LogUtils.getLogger().warn("Deep Diving: Iris material lamp bridge unavailable.", exception);
        failed = true;
    }

    private LampIrisHooks() {}
}
