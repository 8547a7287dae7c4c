/*
 * Holds the per-frame lamp data that a lamp material reads through static getters. beginFrame()
 * clears it, and publish() stores the visible lights, the camera, the water medium and the shader
 * flag, then refreshes the shadow atlas. Until publish() runs in a frame, committed is false, so
 * count() is 0 and the per-index getters return zero vectors and identity matrices. reset()
 * additionally closes the atlas and zeroes the medium.
 */
package com.lorvivik.deepdiving.client.lighting;

import com.FenraNo.illuminationapi.client.ClientLightSource;
import com.lorvivik.deepdiving.config.LampConfig;

import java.util.List;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL13;

public final class LampMaterialBridge {

    record Light(ClientLightSource source, int depth, Matrix4f matrix, Vec3 origin, long revision) {}

    private static final LampShadowAtlas ATLAS = new LampShadowAtlas();
    private static List<Light> lights = List.of();
    private static Vec3 cameraPosition = Vec3.ZERO;
    private static Vec3 mediumOrigin = Vec3.ZERO;
    private static int mediumTexture;
    private static float outsideWater;
    private static boolean committed;
    private static boolean shaderFrame;

    static void beginFrame() { committed = false; lights = List.of(); }

    static void publish(final List<Light> visible, final Vec3 camera,
                        final LampMedium medium, final boolean inWater,
                        final boolean usingShaders) {
        cameraPosition = camera;
        // The list is copied, so later changes to the caller's list do not reach the material.
        lights = List.copyOf(visible);
        outsideWater = inWater ? 1.0F : 0.0F;
        shaderFrame = usingShaders;
        // With no lights, the medium fields and the atlas keep their previous values.
        if (!lights.isEmpty()) {
            mediumTexture = medium.texture();
            // Stored relative to the camera, like the positions handed out by vector().
            mediumOrigin = medium.origin().subtract(camera);
            // The atlas is updated with texture unit 4 active.
            GL13.glActiveTexture(GL13.GL_TEXTURE4);
            ATLAS.update(lights);
        }
        // Set even for an empty list, so active() reports that publish() ran this frame.
        committed = true;
    }

    static boolean active() { return committed; }

    /**
     * The count is 0 when the frame is not committed, when lamps are disabled, or when shaders are
     * in use and the shader option is off; every per-index getter checks against it.
     */
    public static int count() {
        return committed && LampConfig.ENABLED.get() &&
                (!shaderFrame || LampConfig.SHADERS.get()) ? lights.size() : 0;
    }

    static boolean vanillaActive() { return committed && !shaderFrame; }

    public static double shadowSoftness() {
        // Reduced mode forces hard shadows.
        return LampConfig.REDUCED.get() ? 0.0D : LampConfig.SHADOW_SOFTNESS.get();
    }

    public static int shadowTexture() { return ATLAS.texture(); }
    public static int mediumTexture() { return mediumTexture; }
    public static Vector3f mediumOrigin() { return mediumOrigin.toVector3f(); }
    public static Vector3f mediumSize() {
        return new Vector3f(LampMedium.X, LampMedium.Y, LampMedium.Z);
    }
    public static float outsideWater() { return outsideWater; }

    public static Vector4f vector(final int index, final String field) {
        if (index >= count()) return new Vector4f();
        final var light = lights.get(index);
        final var source = light.source();
        // Each field packs a fourth value: range, tangent of the outer angle, tangent of the inner
        // angle, beamStart, or intensity. Color splits 0xRRGGBB, so 0xFF8000 becomes (1, 0.502,
        // 0). An unknown name throws.
        return switch (field) {
            case "Position" -> new Vector4f(source.lightPos().subtract(cameraPosition).toVector3f(),
                    source.range());
            case "Forward" -> new Vector4f(source.forward(), tangent(source.outerAngle()));
            case "Right" -> new Vector4f(source.right(), tangent(source.innerAngle()));
            case "ShadowOrigin" -> new Vector4f(light.origin().subtract(cameraPosition).toVector3f(),
                    source.beamStart());
            case "Color" -> new Vector4f(((source.color() >> 16) & 255) / 255.0F,
                    ((source.color() >> 8) & 255) / 255.0F, (source.color() & 255) / 255.0F,
                    source.surfaceIntensity());
            default -> throw new IllegalArgumentException("Unknown lamp material field: " + field);
        };
    }

    public static Matrix4f matrix(final int index) {
        // The copy stops callers from modifying the stored matrix.
        return index < count() ? new Matrix4f(lights.get(index).matrix()) : new Matrix4f();
    }

    private static float tangent(final float degrees) {
        return (float) Math.tan(Math.toRadians(degrees));
    }

    static void reset() {
        beginFrame();
        ATLAS.close();
        mediumTexture = 0;
        mediumOrigin = Vec3.ZERO;
        cameraPosition = Vec3.ZERO;
    }

    private LampMaterialBridge() {}
}
