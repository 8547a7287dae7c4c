/*
 * Draws rectangular area lights from the client's synced registry as full-screen additive passes
 * over the main render target. render keeps enabled RECT_AREA lights within range and sorts them
 * nearest first. The nearest shadow casters each get a shadow map from LightShadowMap. The shader
 * program, an empty vertex array and a depth-copy target are built lazily and shared in static
 * fields. Each frame it saves GL state, copies depth, issues one batched draw for unshadowed
 * lights and one draw per shadowed light, then restores the saved state.
 */
package com.FenraNo.illuminationapi.client;

import com.FenraNo.illuminationapi.LightSpec;
import com.FenraNo.illuminationapi.LightType;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

public final class AreaLightRenderer {
    /**
     * Lights beyond this count are dropped after sorting, so only the 48 nearest are drawn.
     */
    private static final int MAX_LIGHTS = 48;
    /**
     * Only this many lights of the batched draw add volume light; because the list is sorted,
     * these are the nearest eight.
     */
    private static final int MAX_VOLUME_LIGHTS = 8;
    /**
     * Each shadowed light costs a shadow map and its own draw, so at most four per frame get one.
     */
    private static final int MAX_SHADOW_LIGHTS = 4;
    private static final double MAX_DISTANCE = 72.0;
    /**
     * Half of MAX_DISTANCE: lights between 36 and 72 blocks away are lit without shadows even if
     * they cast them.
     */
    private static final double MAX_SHADOW_DISTANCE = 36.0;
    /**
     * Zero means not built yet or the build failed; ensureProgram tries again on every frame while
     * it stays zero.
     */
    private static int program;
    /**
     * Attribute-free vertex array bound for each three-vertex draw; it is created only after a
     * successful link.
     */
    private static int vao;
    /**
     * Holds a copy of the main depth buffer so the pass can sample depth while writing to the main
     * target; it is resized to match that target.
     */
    private static TextureTarget depthCopyTarget;

    public static void render(Camera camera, Matrix4f positionMatrix, Matrix4f projectionMatrix) {
        if (!IlluminationClientApi.shouldRender()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null || !camera.isInitialized()) {
            return;
        }

        RenderTarget target = minecraft.getMainRenderTarget();
        // The pass needs a depth texture from the main target to copy and sample, so without one
        // nothing is drawn.
        if (!target.useDepth || target.getDepthTextureId() <= 0) {
            return;
        }

        Vec3 cameraPos = camera.getPosition();
        ResourceLocation dimension = minecraft.level.dimension().location();
        List<AreaFrame> lights = new ArrayList<>();
        for (Map.Entry<UUID, LightSpec> entry : ClientSyncedLightRegistry.snapshot(dimension)) {
            LightSpec spec = entry.getValue();
            if (spec.type() != LightType.RECT_AREA || !spec.enabled()) {
                continue;
            }
            double distanceSq = spec.position().distanceToSqr(cameraPos);
            // Compares squared distances, so the cutoff is 72² = 5184 with no square root needed.
            if (distanceSq > MAX_DISTANCE * MAX_DISTANCE) {
                continue;
            }
            lights.add(new AreaFrame(entry.getKey(), spec, distanceSq));
        }
        if (lights.isEmpty()) {
            return;
        }
        // Sorting before the cut keeps the nearest lights: with 60 in range, the 48 nearest
        // survive; subList is copied so the list stops being a view.
        lights.sort(Comparator.comparingDouble(AreaFrame::distanceSq));
        if (lights.size() > MAX_LIGHTS) {
            lights = new ArrayList<>(lights.subList(0, MAX_LIGHTS));
        }

        List<ShadowedAreaFrame> shadowed = new ArrayList<>();
        List<AreaFrame> unshadowed = new ArrayList<>();
        for (AreaFrame frame : lights) {
            LightSpec spec = frame.spec();
            // Lights are visited nearest first, so the first four casters within 36 blocks get
            // shadows; later casters fall through to the unshadowed batch.
            if (spec.castsShadows() && shadowed.size() < MAX_SHADOW_LIGHTS && frame.distanceSq() <= MAX_SHADOW_DISTANCE * MAX_SHADOW_DISTANCE) {
                Vector3f forward = normalized(spec.direction());
                Basis basis = basis(forward);
                // For the rectArea preset (range 10, 1.25 by 0.32): endSpread = 0.035 + 0.95 =
                // 0.985 and maxHalfExtent = 0.625 + 0.985 + 0.35 = 1.96. shadowAngle = atan2(1.96,
                // 10) ≈ 11.09°, which is inside the 4–42° clamp.
                float endSpread = 0.035F + spec.range() * 0.095F;
                float maxHalfExtent = Math.max(spec.width(), spec.height()) * 0.5F + endSpread + 0.35F;
                float shadowAngle = (float) Math.toDegrees(Math.atan2(maxHalfExtent, Math.max(0.25F, spec.range())));
                shadowAngle = Math.max(4.0F, Math.min(42.0F, shadowAngle));
                // Builds the source handed to LightShadowMap from the spec, passing shadowAngle
                // and three quarters of it (≈11.09 and ≈8.32 in the example above).
                ClientLightSource source = new ClientLightSource(
                        "rect-area:" + frame.id(), minecraft.level, null,
                        spec.position(), spec.position(), spec.position(),
                        forward, basis.right(), basis.up(),
                        spec.range(), 0.0F,
                        Math.max(spec.width(), spec.height()) * 0.5F,
                        shadowAngle,
                        Math.max(0.0F, shadowAngle * 0.75F),
                        spec.color(), spec.surfaceIntensity(), spec.volumeIntensity(),
                        spec.enabled(), true,
                        "rect-area:" + frame.id(), null
                );
                // The returned ShadowData supplies the light view-projection matrix and the shadow
                // texture bound in the per-light draw below.
                LightShadowMap.ShadowData shadow = LightShadowMap.getArea(
                        source,
                        spec.position(),
                        forward,
                        basis.up(),
                        spec.range(),
                        spec.width(),
                        spec.height()
                );
                shadowed.add(new ShadowedAreaFrame(frame, shadow));
            } else {
                unshadowed.add(frame);
            }
        }

        // The program is built only once there is something to draw; if building fails, the method
        // returns before any GL state has been touched.
        ensureProgram();
        if (program == 0) {
            return;
        }

        // Every binding and flag changed below is captured here so the game's renderer sees its
        // own state again once the pass ends.
        int oldDrawFbo = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        int oldReadFbo = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        int oldVao = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
        int oldVbo = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
        int oldProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        int oldActiveTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        boolean oldDepthTest = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean oldBlend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean oldCull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean oldDepthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        int oldBlendSrcRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        int oldBlendDstRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        int oldBlendSrcAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        int oldBlendDstAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
        IntBuffer viewport = BufferUtils.createIntBuffer(4);
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);

        // Texture units 0 and 1 are the ones this pass rebinds, so both bindings are saved; the
        // active unit is switched back afterwards.
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        int oldTexture0 = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        int oldTexture1 = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL13.glActiveTexture(oldActiveTexture);

        // Depth is copied before the main target is bound for writing, because sampling a texture
        // attached to the framebuffer being drawn into gives undefined results in OpenGL.
        ensureDepthCopyTarget(target);
        depthCopyTarget.copyDepthFrom(target);
        target.bindWrite(true);

        // Inverse of projection × view, uploaded as InvViewProj together with CameraPos and the
        // depth copy.
        Matrix4f invViewProj = new Matrix4f(projectionMatrix).mul(positionMatrix).invert();
        FloatBuffer invViewProjBuffer = BufferUtils.createFloatBuffer(16);
        invViewProj.get(invViewProjBuffer);

        // Light contributions are added onto the main target's color, leaving its alpha untouched.
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(false);
        GL11.glEnable(GL11.GL_BLEND);
        GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE);
        // Culling is off so the full-screen triangle is drawn whatever its winding.
        GL11.glDisable(GL11.GL_CULL_FACE);

        GL20.glUseProgram(program);
        GL30.glBindVertexArray(vao);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, depthCopyTarget.getDepthTextureId());
        GL20.glUniform1i(GL20.glGetUniformLocation(program, "DepthTex"), 0);
        GL20.glUniformMatrix4fv(GL20.glGetUniformLocation(program, "InvViewProj"), false, invViewProjBuffer);
        GL20.glUniform3f(GL20.glGetUniformLocation(program, "CameraPos"), (float) cameraPos.x, (float) cameraPos.y, (float) cameraPos.z);
        // Size of one shadow-map texel in texture coordinates.
        GL20.glUniform2f(GL20.glGetUniformLocation(program, "ShadowTexel"), 1.0F / LightShadowMap.SIZE, 1.0F / LightShadowMap.SIZE);

        // All unshadowed lights share one draw, with slots 0..n-1 filled nearest first.
        if (!unshadowed.isEmpty()) {
            uploadLights(unshadowed);
            GL20.glUniform1i(GL20.glGetUniformLocation(program, "ShadowEnabled"), 0);
            GL20.glUniform1i(GL20.glGetUniformLocation(program, "LightCount"), unshadowed.size());
            GL20.glUniform1i(GL20.glGetUniformLocation(program, "VolumeLightCount"), Math.min(MAX_VOLUME_LIGHTS, unshadowed.size()));
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
        }
        FloatBuffer lightMatrixBuffer = BufferUtils.createFloatBuffer(16);
        for (ShadowedAreaFrame shadowFrame : shadowed) {
            // Every shadowed light reuses slot 0 in its own draw; additive blending sums these
            // passes with the batched one. Volume light is counted only when the light's volume
            // intensity exceeds 0.0001.
            uploadLight(0, shadowFrame.frame().spec());
            GL20.glUniform1i(GL20.glGetUniformLocation(program, "LightCount"), 1);
            GL20.glUniform1i(GL20.glGetUniformLocation(program, "VolumeLightCount"), shadowFrame.frame().spec().volumeIntensity() > 0.0001F ? 1 : 0);
            GL20.glUniform1i(GL20.glGetUniformLocation(program, "ShadowEnabled"), 1);
            // Resets the buffer position so each light's matrix is written from the start of the
            // reused buffer.
            lightMatrixBuffer.clear();
            shadowFrame.shadow().lightViewProj().get(lightMatrixBuffer);
            GL20.glUniformMatrix4fv(GL20.glGetUniformLocation(program, "LightViewProj"), false, lightMatrixBuffer);
            // The shadow map goes on unit 1 while the depth copy stays on unit 0; unit 0 is made
            // active again for the next loop pass.
            GL13.glActiveTexture(GL13.GL_TEXTURE1);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, shadowFrame.shadow().textureId());
            GL20.glUniform1i(GL20.glGetUniformLocation(program, "ShadowTex"), 1);
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
        }

        // Restores the saved state, with the texture units first and the active unit last, so that
        // binding the old textures does not leave the wrong unit active.
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, oldTexture1);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, oldTexture0);
        GL13.glActiveTexture(oldActiveTexture);
        GL30.glBindVertexArray(oldVao);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, oldVbo);
        GL20.glUseProgram(oldProgram);
        GL14.glBlendFuncSeparate(oldBlendSrcRgb, oldBlendDstRgb, oldBlendSrcAlpha, oldBlendDstAlpha);
        GL11.glDepthMask(oldDepthMask);
        setEnabled(GL11.GL_DEPTH_TEST, oldDepthTest);
        setEnabled(GL11.GL_BLEND, oldBlend);
        setEnabled(GL11.GL_CULL_FACE, oldCull);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, oldDrawFbo);
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, oldReadFbo);
        // bindWrite(true) also sets the viewport to the target's size, so the saved viewport is
        // put back.
        GL11.glViewport(viewport.get(0), viewport.get(1), viewport.get(2), viewport.get(3));
    }

    /**
     * Slot i gets the i-th list entry, which is the i-th nearest light because the list was sorted
     * first.
     */
    private static void uploadLights(List<AreaFrame> lights) {
        for (int i = 0; i < lights.size(); i++) {
            uploadLight(i, lights.get(i).spec());
        }
    }

    /**
     * Writes one light into array slot i. The colour is unpacked from 0xRRGGBB into 0–1 floats, so
     * 0xFFF3CC gives (1.0, 0.953, 0.8).
     */
    private static void uploadLight(int i, LightSpec spec) {
        Vector3f forward = normalized(spec.direction());
        Basis basis = basis(forward);
        int rgb = spec.color();
        uniform3("LightPos", i, (float) spec.position().x, (float) spec.position().y, (float) spec.position().z);
        uniform3("LightForward", i, forward.x, forward.y, forward.z);
        uniform3("LightRight", i, basis.right().x, basis.right().y, basis.right().z);
        uniform3("LightUp", i, basis.up().x, basis.up().y, basis.up().z);
        uniform2("LightSize", i, spec.width(), spec.height());
        uniform1("LightRange", i, spec.range());
        uniform3("LightColor", i, ((rgb >> 16) & 0xFF) / 255.0F, ((rgb >> 8) & 0xFF) / 255.0F, (rgb & 0xFF) / 255.0F);
        uniform1("SurfaceIntensity", i, spec.surfaceIntensity());
        uniform1("VolumeIntensity", i, spec.volumeIntensity());
    }

    /**
     * Falls back to straight down for a near-zero vector, the same default the LightSpec
     * constructor uses.
     */
    private static Vector3f normalized(Vec3 direction) {
        Vector3f v = new Vector3f((float) direction.x, (float) direction.y, (float) direction.z);
        if (v.lengthSquared() < 1.0E-8F) {
            v.set(0.0F, -1.0F, 0.0F);
        }
        return v.normalize();
    }

    /**
     * Uses the X axis as the helper when forward is near vertical, because a cross product with a
     * nearly parallel Y would approach zero. For forward (0, −1, 0) this gives right = (0, 0, 1)
     * and up = (1, 0, 0).
     */
    private static Basis basis(Vector3f forward) {
        Vector3f helper = Math.abs(forward.y) > 0.9F ? new Vector3f(1.0F, 0.0F, 0.0F) : new Vector3f(0.0F, 1.0F, 0.0F);
        Vector3f right = new Vector3f(forward).cross(helper).normalize();
        Vector3f up = new Vector3f(right).cross(forward).normalize();
        return new Basis(right, up);
    }

    /**
     * Each helper looks up the location of "Name[index]" on every call; a name the shader lacks
     * resolves to −1, and OpenGL ignores uniform writes to −1.
     */
    private static void uniform1(String name, int index, float value) {
        GL20.glUniform1f(GL20.glGetUniformLocation(program, name + "[" + index + "]"), value);
    }

    private static void uniform2(String name, int index, float x, float y) {
        GL20.glUniform2f(GL20.glGetUniformLocation(program, name + "[" + index + "]"), x, y);
    }

    private static void uniform3(String name, int index, float x, float y, float z) {
        GL20.glUniform3f(GL20.glGetUniformLocation(program, name + "[" + index + "]"), x, y, z);
    }

    /**
     * Created on first use and resized whenever the main target's size changes. Nearest filtering
     * keeps depth samples uninterpolated, and the filter mode is set again after resizing.
     */
    private static void ensureDepthCopyTarget(RenderTarget source) {
        if (depthCopyTarget == null) {
            depthCopyTarget = new TextureTarget(source.width, source.height, true, Minecraft.ON_OSX);
            depthCopyTarget.setFilterMode(GL11.GL_NEAREST);
        } else if (depthCopyTarget.width != source.width || depthCopyTarget.height != source.height) {
            depthCopyTarget.resize(source.width, source.height, Minecraft.ON_OSX);
            depthCopyTarget.setFilterMode(GL11.GL_NEAREST);
        }
    }

    /**
     * On a missing resource, a compile failure or a link failure, this returns with program still
     * 0, so render returns early and the build is tried again next frame.
     */
    private static void ensureProgram() {
        if (program != 0) {
            return;
        }

        String vertex = readResource("/assets/illuminationapi/shaders/post/area_light.vsh");
        String fragment = readResource("/assets/illuminationapi/shaders/post/area_light.fsh");
        if (vertex == null || fragment == null) {
            return;
        }

        int vs = compile(GL20.GL_VERTEX_SHADER, vertex);
        int fs = compile(GL20.GL_FRAGMENT_SHADER, fragment);
        if (vs == 0 || fs == 0) {
            // One of the two may be 0 here; OpenGL silently ignores glDeleteShader(0).
            GL20.glDeleteShader(vs);
            GL20.glDeleteShader(fs);
            return;
        }

        program = GL20.glCreateProgram();
        GL20.glAttachShader(program, vs);
        GL20.glAttachShader(program, fs);
        GL20.glLinkProgram(program);
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == 0) {
            System.err.println("Illumination API area light shader link failed:\n" + GL20.glGetProgramInfoLog(program));
            GL20.glDeleteProgram(program);
            program = 0;
        }
        // Shaders stay attached to a linked program until it is deleted, so flagging them for
        // deletion here is enough to free them with the program.
        GL20.glDeleteShader(vs);
        GL20.glDeleteShader(fs);
        if (program == 0) {
            return;
        }
        vao = GL30.glGenVertexArrays();
    }

    /**
     * Returns the shader handle, or 0 after printing the info log when compilation fails.
     */
    private static int compile(int type, String source) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
            System.err.println("Illumination API area light shader compile failed:\n" + GL20.glGetShaderInfoLog(shader));
            GL20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Reads a classpath resource as UTF-8 text; a missing resource or an I/O error both give null.
     */
    private static String readResource(String path) {
        try (InputStream stream = AreaLightRenderer.class.getResourceAsStream(path)) {
            if (stream == null) {
                return null;
            }
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            return null;
        }
    }

    private static void setEnabled(int capability, boolean enabled) {
        if (enabled) {
            GL11.glEnable(capability);
        } else {
            GL11.glDisable(capability);
        }
    }

    private AreaLightRenderer() {
    }

    /**
     * distanceSq is kept for the nearest-first sort and the shadow-distance test.
     */
    private record AreaFrame(UUID id, LightSpec spec, double distanceSq) {
    }

    /**
     * Pairs a light with the shadow map and matrix it is drawn with.
     */
    private record ShadowedAreaFrame(AreaFrame frame, LightShadowMap.ShadowData shadow) {
    }

    /**
     * Right and up vectors that, together with forward, form the light's orthonormal frame.
     */
    private record Basis(Vector3f right, Vector3f up) {
    }
}
