/*
 * Draws spotlight light into the main framebuffer each frame, using one additive full-screen pass
 * per light. render gathers sources through collectSources and drops those in another level, those
 * switched off, and those more than 128 blocks from the camera. For each source left, it fetches
 * shadow data and packs everything into a ProjectorFrame. It then builds the shader program if
 * needed, copies the scene depth, saves the GL state it changes, issues one three-vertex draw per
 * frame with that light's uniforms, and restores the saved state. The program, its vertex array
 * and the depth copy are static and reused from frame to frame, so every call must run on the
 * thread that owns the GL context.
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

/**
 * Holds only static state and methods; the private constructor prevents instances.
 */
public final class LightRenderer {
    /**
     * Zero means not built yet or the build failed; ensureProgram leaves it zero on any failure,
     * so the build is tried again on the next frame that has lights.
     */
    private static int program;
    /**
     * Created only after a successful link. No buffer is attached to it here, so the three
     * vertices of each draw carry no attributes.
     */
    private static int vao;
    /**
     * Created on first use and resized to match the main target; the shader samples the scene
     * depth from this copy while the main target is bound for drawing.
     */
    private static TextureTarget depthCopyTarget;

    /**
     * Every early return before the state capture leaves GL untouched. The debug frame counter
     * advances even when nothing is drawn, because nextFrame runs before the checks.
     */
    public static void render(Camera camera, Matrix4f positionMatrix, Matrix4f projectionMatrix, float partialTick) {
        long frame = IlluminationDebug.nextFrame();
        long frameStart = IlluminationDebug.now();
        IlluminationDebug.FrameBreakdown breakdown = new IlluminationDebug.FrameBreakdown();
        if (!IlluminationClientApi.shouldRender()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null || !camera.isInitialized()) {
            return;
        }
        RenderTarget target = minecraft.getMainRenderTarget();
        // Without a depth attachment there is nothing to copy into depthCopyTarget, so the pass is
        // skipped.
        if (!target.useDepth || target.getDepthTextureId() <= 0) {
            return;
        }
        Vec3 cameraPos = camera.getPosition();
        List<ProjectorFrame> frames = new ArrayList<>();
        long registryStart = IlluminationDebug.now();
        long shadowAccum = 0L;
        int registryTotal = 0;
        int rejectedLevel = 0;
        int rejectedDistance = 0;

        for (ClientLightSource source : collectSources(minecraft, cameraPos, partialTick)) {
            registryTotal++;
            // Compares by reference. Registry sources always carry minecraft.level, so this mainly
            // catches provider sources built for a different or removed level.
            if (source.level() != minecraft.level) {
                rejectedLevel++;
                continue;
            }
            if (!source.enabled()) {
                continue;
            }
            // Compares squared distances to avoid a square root; the limit is measured from the
            // aperture. For example, an aperture 100 blocks away gives 10000, which is under 16384
            // and is kept, while one 130 blocks away gives 16900 and is dropped.
            if (source.aperturePos().distanceToSqr(cameraPos) > 128.0 * 128.0) {
                rejectedDistance++;
                continue;
            }
            long shadowStart = IlluminationDebug.now();
            // The far value is beamStart + range because, for registry sources, lightPos sits
            // beamStart behind the aperture and range counts from the aperture. For example,
            // beamStart 2 and range 30 give 32; beamStart itself is passed as the near value.
            LightShadowMap.ShadowData shadow = LightShadowMap.get(
                    source,
                    source.lightPos(),
                    source.forward(),
                    source.up(),
                    source.beamStart() + source.range(),
                    source.outerAngle(),
                    source.beamStart());
            shadowAccum += IlluminationDebug.now() - shadowStart;
            // The low 24 bits are read as red, green and blue bytes and scaled to 0..1, and the
            // top byte is ignored. For example, 0xFF8000 gives 1.0, about 0.502, and 0.0.
            int rgb = source.color();
            frames.add(new ProjectorFrame(
                    source.lightPos(),
                    source.emitterPos(),
                    source.aperturePos(),
                    source.forward(),
                    source.right(),
                    source.up(),
                    shadow,
                    source.range(),
                    source.beamStart(),
                    source.apertureRadius(),
                    source.outerAngle(),
                    source.innerAngle(),
                    ((rgb >> 16) & 255) / 255f,
                    ((rgb >> 8) & 255) / 255f,
                    (rgb & 255) / 255f,
                    source.surfaceIntensity(),
                    source.volumeIntensity()));
        }
        breakdown.registryMs = IlluminationDebug.ms(registryStart);
        // The summed now() differences are divided by 1,000,000 so this field is in the same
        // milliseconds as the other breakdown times.
        breakdown.shadowGetMs = shadowAccum / 1_000_000.0;
        breakdown.projectors = frames.size();
        IlluminationDebug.stage(frame, "registry/filter", breakdown.registryMs,
                "registry=" + registryTotal + " accepted=" + frames.size()
                        + " wrongLevelOrRemoved=" + rejectedLevel + " tooFar=" + rejectedDistance);
        IlluminationDebug.stage(frame, "shadow-map get/render", breakdown.shadowGetMs,
                "projectors=" + frames.size());
        // With no accepted projectors the program is never built and no GL state is read or
        // changed.
        if (frames.isEmpty()) {
            return;
        }
        // Building the program lazily here means shader compilation happens only once a light is
        // actually in range.
        ensureProgram();
        if (program == 0) {
            return;
        }

        long setupStart = IlluminationDebug.now();
        // Captures every binding, switch and blend factor changed below. The depth copy and
        // bindWrite rebind framebuffers and the viewport, so those are saved too and restored at
        // the end.
        int oldDrawFbo = GL11.glGetInteger(org.lwjgl.opengl.GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        int oldReadFbo = GL11.glGetInteger(org.lwjgl.opengl.GL30.GL_READ_FRAMEBUFFER_BINDING);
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
        java.nio.IntBuffer viewport = BufferUtils.createIntBuffer(4);
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);

        // A texture binding belongs to a texture unit, so each unit is selected in turn before it
        // is read, and then the saved active unit is selected again.
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        int oldTexture0 = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        int oldTexture1 = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        GL13.glActiveTexture(oldActiveTexture);
        breakdown.setupMs = IlluminationDebug.ms(setupStart);
        IlluminationDebug.stage(frame, "GL state capture", breakdown.setupMs,
                "vao=" + oldVao + " vbo=" + oldVbo + " program=" + oldProgram
                        + " fbo=" + oldDrawFbo);

        IlluminationDebug.glCheck("after-state-capture");
        long depthStart = IlluminationDebug.now();
        ensureDepthCopyTarget(target);
        // The shader samples depth from a copy because reading a depth attachment of the
        // framebuffer being drawn into is a GL feedback loop. bindWrite(true) then makes the main
        // target the draw target again after the copy.
        depthCopyTarget.copyDepthFrom(target);
        target.bindWrite(true);
        breakdown.depthCopyMs = IlluminationDebug.ms(depthStart);
        IlluminationDebug.stage(frame, "main depth copy", breakdown.depthCopyMs,
                "size=" + target.width + "x" + target.height);
        IlluminationDebug.glCheck("after-depth-copy");
        long renderSetupStart = IlluminationDebug.now();

        // The projection matrix is copied first because JOML's mul and invert change the matrix
        // they are called on, and the caller's matrices must stay unchanged.
        Matrix4f invViewProj = new Matrix4f(projectionMatrix).mul(positionMatrix).invert();
        FloatBuffer invViewProjBuffer = BufferUtils.createFloatBuffer(16);
        invViewProj.get(invViewProjBuffer);

        // With depth test and depth writes off, the triangle reaches every pixel and the scene
        // depth stays unchanged; with culling off, triangle winding does not matter.
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(false);
        GL11.glEnable(GL11.GL_BLEND);
        // Additive colour blending; destination alpha is left untouched
        GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL20.glUseProgram(program);
        GL30.glBindVertexArray(vao);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        // Unit 0 keeps the depth copy for the whole pass, while unit 1 is rebound to each
        // projector's shadow texture inside the loop.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, depthCopyTarget.getDepthTextureId());
        GL20.glUniform1i(GL20.glGetUniformLocation(program, "DepthTex"), 0);
        GL20.glUniformMatrix4fv(GL20.glGetUniformLocation(program, "InvViewProj"), false, invViewProjBuffer);
        GL20.glUniform3f(GL20.glGetUniformLocation(program, "CameraPos"),
                (float) cameraPos.x,
                (float) cameraPos.y,
                (float) cameraPos.z);
        // Passes the size of one shadow-map texel in texture coordinates, the same on both axes
        // because the map is SIZE by SIZE.
        GL20.glUniform2f(GL20.glGetUniformLocation(program, "ShadowTexel"), 1.0f / LightShadowMap.SIZE, 1.0f / LightShadowMap.SIZE);
        double renderSetupMs = IlluminationDebug.ms(renderSetupStart);
        IlluminationDebug.stage(frame, "fullscreen setup", renderSetupMs, null);
        long fullscreenStart = IlluminationDebug.now();

        int projectorIndex = 0;
        // Lights are added together by the blend mode, so the draw order does not change the
        // result and overlapping cones add up. Each uniform location is looked up by name on every
        // call; a name the shader lacks yields -1, which GL ignores on upload.
        for (ProjectorFrame projector : frames) {
            long projectorDrawStart = IlluminationDebug.now();
            GL20.glUniform3f(GL20.glGetUniformLocation(program, "LightPos"),
                    (float) projector.lightPos.x,
                    (float) projector.lightPos.y,
                    (float) projector.lightPos.z);
            GL20.glUniform3f(GL20.glGetUniformLocation(program, "EmitterPos"),
                    (float) projector.emitterPos.x,
                    (float) projector.emitterPos.y,
                    (float) projector.emitterPos.z);
            GL20.glUniform3f(GL20.glGetUniformLocation(program, "AperturePos"),
                    (float) projector.aperturePos.x,
                    (float) projector.aperturePos.y,
                    (float) projector.aperturePos.z);
            GL20.glUniform3f(GL20.glGetUniformLocation(program, "LightForward"),
                    projector.forward.x,
                    projector.forward.y,
                    projector.forward.z);
            GL20.glUniform3f(GL20.glGetUniformLocation(program, "LightRight"),
                    projector.right.x,
                    projector.right.y,
                    projector.right.z);
            GL20.glUniform3f(GL20.glGetUniformLocation(program, "LightUp"),
                    projector.up.x,
                    projector.up.y,
                    projector.up.z);
            GL20.glUniform1f(GL20.glGetUniformLocation(program, "Range"), projector.range);
            GL20.glUniform1f(GL20.glGetUniformLocation(program, "BeamStart"), projector.beamStart);
            GL20.glUniform1f(GL20.glGetUniformLocation(program, "ApertureRadius"), projector.apertureRadius);
            // Cone angles are stored in degrees and sent to the shader as tangents. For example,
            // 30 degrees gives about 0.577 and 45 degrees gives 1.0.
            GL20.glUniform1f(GL20.glGetUniformLocation(program, "TanOuter"),
                    (float) Math.tan(Math.toRadians(projector.outerAngle)));
            GL20.glUniform1f(GL20.glGetUniformLocation(program, "TanInner"),
                    (float) Math.tan(Math.toRadians(projector.innerAngle)));
            GL20.glUniform3f(GL20.glGetUniformLocation(program, "LightColor"),
                    projector.red,
                    projector.green,
                    projector.blue);
            GL20.glUniform1f(GL20.glGetUniformLocation(program, "SurfaceIntensity"), projector.surfaceIntensity);
            GL20.glUniform1f(GL20.glGetUniformLocation(program, "VolumeIntensity"), projector.volumeIntensity);

            // A new direct buffer of 16 floats is created for each projector to hold its light
            // view-projection matrix.
            java.nio.FloatBuffer lightMatrix = org.lwjgl.BufferUtils.createFloatBuffer(16);
            projector.shadow.lightViewProj().get(lightMatrix);
            GL20.glUniformMatrix4fv(GL20.glGetUniformLocation(program, "LightViewProj"), false, lightMatrix);

            GL13.glActiveTexture(GL13.GL_TEXTURE1);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, projector.shadow.textureId());
            GL20.glUniform1i(GL20.glGetUniformLocation(program, "ShadowTex"), 1);

            // A single triangle with no vertex buffers is drawn, so the vertex positions must come
            // from the vertex shader alone.
            GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
            double projectorDrawMs = IlluminationDebug.ms(projectorDrawStart);
            IlluminationDebug.stage(frame, "fullscreen projector #" + projectorIndex, projectorDrawMs,
                    "shadowTex=" + projector.shadow.textureId());
            projectorIndex++;
        }
        breakdown.fullscreenMs = IlluminationDebug.ms(fullscreenStart);
        IlluminationDebug.stage(frame, "fullscreen total", breakdown.fullscreenMs,
                "draws=" + frames.size());
        IlluminationDebug.glCheck("after-fullscreen");
        long restoreStart = IlluminationDebug.now();

        // Unit 1 is restored first and unit 0 second, and then the saved active unit is selected,
        // so the final active unit matches the captured one.
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, oldTexture1);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, oldTexture0);
        GL13.glActiveTexture(oldActiveTexture);
        GL30.glBindVertexArray(oldVao);
        // The array-buffer binding is not part of vertex array state, so it is restored separately
        // from the vertex array.
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, oldVbo);
        GL20.glUseProgram(oldProgram);
        GL14.glBlendFuncSeparate(oldBlendSrcRgb, oldBlendDstRgb, oldBlendSrcAlpha, oldBlendDstAlpha);
        GL11.glDepthMask(oldDepthMask);
        setEnabled(GL11.GL_DEPTH_TEST, oldDepthTest);
        setEnabled(GL11.GL_BLEND, oldBlend);
        setEnabled(GL11.GL_CULL_FACE, oldCull);
        // Framebuffers are rebound after the other state, and the viewport is restored last
        // because bindWrite(true) changed it.
        org.lwjgl.opengl.GL30.glBindFramebuffer(org.lwjgl.opengl.GL30.GL_DRAW_FRAMEBUFFER, oldDrawFbo);
        org.lwjgl.opengl.GL30.glBindFramebuffer(org.lwjgl.opengl.GL30.GL_READ_FRAMEBUFFER, oldReadFbo);
        GL11.glViewport(viewport.get(0), viewport.get(1), viewport.get(2), viewport.get(3));
        breakdown.restoreMs = IlluminationDebug.ms(restoreStart);
        IlluminationDebug.stage(frame, "GL state restore", breakdown.restoreMs, null);
        IlluminationDebug.glCheck("after-state-restore");
        double totalMs = IlluminationDebug.ms(frameStart);
        IlluminationDebug.frameFinished(frame, totalMs, breakdown);
    }

    /**
     * Registry entries for the current dimension that are not SPOT lights are skipped. The others
     * get an orthonormal basis and an apex position, and then each client provider's sources are
     * added after them. A provider that throws is logged and skipped, so the remaining providers
     * and the frame still go ahead.
     */
    private static List<ClientLightSource> collectSources(Minecraft minecraft, Vec3 cameraPos, float partialTick) {
        List<ClientLightSource> out = new ArrayList<>();
        ResourceLocation dimension = minecraft.level.dimension().location();
        for (Map.Entry<UUID, LightSpec> entry : ClientSyncedLightRegistry.snapshot(dimension)) {
            LightSpec spec = entry.getValue();
            if (spec.type() != LightType.SPOT) {
                continue;
            }
            Vector3f forward = new Vector3f(
                    (float) spec.direction().x,
                    (float) spec.direction().y,
                    (float) spec.direction().z).normalize();
            // The helper axis must not be nearly parallel to forward, or the cross product would
            // be close to zero. For forward (0,1,0) the helper is (1,0,0), which gives right
            // (0,0,-1) and then up (1,0,0).
            Vector3f helper = Math.abs(forward.y) > 0.9f ? new Vector3f(1, 0, 0) : new Vector3f(0, 1, 0);
            Vector3f right = new Vector3f(forward).cross(helper).normalize();
            // Crossing right with forward gives an up vector at right angles to both, which
            // completes the right, up and forward frame.
            Vector3f up = new Vector3f(right).cross(forward).normalize();
            // Place the cone apex behind the aperture so the cone's radius at the aperture matches apertureRadius
            float tanOuter = (float) Math.tan(Math.toRadians(spec.outerAngle()));
            // Puts the apex far enough back that the cone's radius equals apertureRadius at the
            // aperture. For example, radius 0.5 and 45 degrees give beamStart 0.5. The clamp keeps
            // a zero angle from dividing by zero; radius 0.5 then gives 5000.
            float beamStart = spec.apertureRadius() / Math.max(tanOuter, 0.0001f);
            Vec3 aperture = spec.position();
            Vec3 lightPos = aperture.subtract(forward.x * beamStart, forward.y * beamStart, forward.z * beamStart);
            // Emitter and aperture positions both use spec.position, and the debug label is "api:"
            // followed by the entry's UUID.
            out.add(new ClientLightSource(
                    entry.getKey(),
                    minecraft.level,
                    null,
                    lightPos,
                    aperture,
                    aperture,
                    forward,
                    right,
                    up,
                    spec.range(),
                    beamStart,
                    spec.apertureRadius(),
                    spec.outerAngle(),
                    spec.innerAngle(),
                    spec.color(),
                    spec.surfaceIntensity(),
                    spec.volumeIntensity(),
                    spec.enabled(),
                    spec.castsShadows(),
                    "api:" + entry.getKey(),
                    null));
        }
        for (ClientLightProvider provider : IlluminationClientApi.providers()) {
            try {
                out.addAll(provider.collect(minecraft, cameraPos, partialTick));
            } catch (Throwable throwable) {
                // Throwable is caught, so errors as well as exceptions from a provider are logged
                // rather than ending the frame.
                IlluminationDebug.LOGGER.error("[Illumination] light provider failed", throwable);
            }
        }
        return out;
    }

    /**
     * Turns a GL capability on or off to match a captured boolean.
     */
    private static void setEnabled(int capability, boolean enabled) {
        if (enabled) {
            GL11.glEnable(capability);
        } else {
            GL11.glDisable(capability);
        }
    }

    /**
     * Nearest filtering keeps depth samples from being blended between neighbouring pixels. It is
     * set again after a resize because resizing rebuilds the target's textures.
     */
    private static void ensureDepthCopyTarget(RenderTarget source) {
        if (depthCopyTarget == null) {
            depthCopyTarget = new TextureTarget(source.width, source.height, true, Minecraft.ON_OSX);
            depthCopyTarget.setFilterMode(GL11.GL_NEAREST);
            return;
        }
        if (depthCopyTarget.width != source.width || depthCopyTarget.height != source.height) {
            depthCopyTarget.resize(source.width, source.height, Minecraft.ON_OSX);
            depthCopyTarget.setFilterMode(GL11.GL_NEAREST);
        }
    }

    /**
     * Loads both shader sources from the classpath and compiles and links them, then creates the
     * empty vertex array. On a missing resource, a compile error or a link error it logs where
     * available and leaves program at zero.
     */
    private static void ensureProgram() {
        if (program != 0) {
            return;
        }
        String vertex = readResource("/assets/illuminationapi/shaders/post/light_volume.vsh");
        String fragment = readResource("/assets/illuminationapi/shaders/post/light_volume.fsh");
        if (vertex == null || fragment == null) {
            return;
        }
        int vs = compile(GL20.GL_VERTEX_SHADER, vertex);
        int fs = compile(GL20.GL_FRAGMENT_SHADER, fragment);
        if (vs == 0 || fs == 0) {
            // One of the two ids may be zero here; GL silently ignores deleting shader zero.
            GL20.glDeleteShader(vs);
            GL20.glDeleteShader(fs);
            return;
        }
        program = GL20.glCreateProgram();
        GL20.glAttachShader(program, vs);
        GL20.glAttachShader(program, fs);
        GL20.glLinkProgram(program);
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == 0) {
            System.err.println("Illumination API light shader link failed:\n" + GL20.glGetProgramInfoLog(program));
            GL20.glDeleteProgram(program);
            program = 0;
        }
        // The shaders can be deleted once the link step has run, because GL keeps attached shaders
        // alive until the program itself is deleted.
        GL20.glDeleteShader(vs);
        GL20.glDeleteShader(fs);
        if (program == 0) {
            return;
        }
        vao = GL30.glGenVertexArrays();
    }

    /**
     * Returns the shader id, or zero after printing the info log and deleting the shader if
     * compilation fails.
     */
    private static int compile(int type, String source) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
            System.err.println("Illumination API light shader compile failed:\n" + GL20.glGetShaderInfoLog(shader));
            GL20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Returns the resource text decoded as UTF-8, or null if the resource is not found or cannot
     * be read.
     */
    private static String readResource(String path) {
        try (InputStream stream = LightRenderer.class.getResourceAsStream(path)) {
            if (stream == null) {
                return null;
            }
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            return null;
        }
    }

    private LightRenderer() {
    }

    /**
     * Holds one accepted source for a single frame: its positions and frame vectors, its shadow
     * data, its beam values, and its colour already split into 0..1 channels.
     */
    private record ProjectorFrame(
            Vec3 lightPos,
            Vec3 emitterPos,
            Vec3 aperturePos,
            Vector3f forward,
            Vector3f right,
            Vector3f up,
            LightShadowMap.ShadowData shadow,
            float range,
            float beamStart,
            float apertureRadius,
            float outerAngle,
            float innerAngle,
            float red,
            float green,
            float blue,
            float surfaceIntensity,
            float volumeIntensity) {
    }
}
