/*
 * Draws underwater lamp light at three render stages of the main camera. At AFTER_SKY, when lamps
 * are enabled and the shader setup allows it, it collects lamp frames, refreshes the medium
 * texture and shadow maps, and publishes them to LampMaterialBridge. At AFTER_BLOCK_ENTITIES it
 * collects frames if the bridge has none, records fog distances, and copies the opaque depth
 * buffer when no shader pipeline is active. At AFTER_LEVEL it draws one full-screen additive pass
 * per lamp into the main target, reading depth, shadow, scene colour and the medium texture.
 * Frames, per-owner shadow maps and GL objects are static and shared by all stages. Any exception
 * sets `failed`, which stops further drawing until `reset` frees everything.
 */
package com.lorvivik.deepdiving.client.lighting;

import com.FenraNo.illuminationapi.client.ClientLightSource;
import com.FenraNo.illuminationapi.client.LightShadowMap;
import com.lorvivik.deepdiving.client.ambience.AmbienceWater;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.config.LampConfig;
import com.lorvivik.deepdiving.mixin.LampShadowRegistryAccess;
import com.lorvivik.deepdiving.mixin.LampShadowResourceAccess;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;
import org.lwjgl.system.MemoryStack;

/**
 * Deep Diving lamp lighting. Shadow maps come from illuminationapi; this renderer adds
 * Deep Diving's water medium and composites the lamp volumes into the main render target.
 */
@EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class LampRenderer {
    /**
     * One medium grid shared by the material path and the direct draw path.
     */
    private static final LampMedium MEDIUM = new LampMedium();
    /**
     * One shadow entry per lamp owner, keyed by that owner's UUID; `updateShadows` removes entries
     * whose owner has no frame.
     */
    private static final Map<UUID, Shadow> SHADOWS = new HashMap<>();
    /**
     * Uniform locations cached for the current `program`; `reset` clears the cache together with
     * the program.
     */
    private static final Map<String, Integer> UNIFORMS = new HashMap<>();
    private static List<DivingLampLights.Frame> frames = List.of();
    /**
     * Non-null only while LightShadowMap.get runs for this owner.
     */
    private static Player castingOwner;
    private static int program;
    private static int vao;
    /**
     * Copy of the main depth buffer taken after block entities, handed to
     * LampShaderPipeline.inputs.
     */
    private static int opaqueDepth;
    private static int sceneColor;
    /**
     * The four sizes record the allocated texture dimensions; zero forces reallocation on the next
     * copy.
     */
    private static int colorWidth;
    private static int colorHeight;
    private static int depthWidth;
    private static int depthHeight;
    /**
     * Fog distances are captured at AFTER_BLOCK_ENTITIES and read later in `draw`; 96 is the
     * fallback limit.
     */
    private static float fogStart;
    private static float fogEnd = 96f;
    /**
     * Set at AFTER_BLOCK_ENTITIES and cleared at AFTER_LEVEL, so the draw stage runs only after
     * the collect stage of the same frame.
     */
    private static boolean ready;
    /**
     * Increases with every shadow-map refresh across all owners, so a revision value identifies
     * one refresh.
     */
    private static long shadowRevision;
    /**
     * Stays set after an error until `reset`; no lamp work is attempted meanwhile.
     */
    private static boolean failed;
    private static boolean shaderUnavailable;

    private LampRenderer() {}

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void stage(RenderLevelStageEvent event) {
        Minecraft client = Minecraft.getInstance();
        // Only the main camera's passes are lit; other cameras firing this event are ignored.
        if (event.getCamera() != client.gameRenderer.getMainCamera()) return;

        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            // The per-frame bridge and uniform state are begun before the enable checks, so a
            // disabled frame publishes nothing.
            LampMaterialBridge.beginFrame();
            LampVanillaUniforms.beginFrame(event.getModelViewMatrix());
            boolean shaders = LampShaderPipeline.active();
            // Without a shader pipeline, only the global checks apply; with one, the SHADERS
            // option and a supported pack are both required.
            if (!failed
                    && client.level != null
                    && DivingConfig.CLIENT.isLoaded()
                    && LampConfig.ENABLED.get()
                    && (!shaders
                            || (LampConfig.SHADERS.get() && LampIrisHooks.supportedPack()))) {
                try (LampGlState ignored = new LampGlState()) {
                    prepareMaterials(event, shaders);
                } catch (RuntimeException | LinkageError error) {
                    // The bridge frame is begun again after a failure so that partly prepared
                    // lights from this frame are dropped.
                    LampMaterialBridge.beginFrame();
                    failed = true;
                    LogUtils.getLogger().error("Deep Diving: material lamp preparation failed; reload resources to retry.", error);
                }
            }
        }

        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
            // When the bridge is active, frames were already collected at AFTER_SKY and are kept,
            // so the shadows published there still match.
            if (!LampMaterialBridge.active()) {
                frames =
                        DivingLampLights.collect(
                                event.getPartialTick().getGameTimeDeltaPartialTick(false));
            }
            ready = true;
            fogStart = RenderSystem.getShaderFogStart();
            fogEnd = RenderSystem.getShaderFogEnd();
            // Opaque depth is copied only for the direct path and only when a lamp is present.
            if (!frames.isEmpty() && !LampShaderPipeline.active()) {
                try (LampGlState ignored = new LampGlState()) {
                    copyOpaqueDepth();
                }
            }
        }

        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL || !ready) return;
        ready = false;
        LampVanillaUniforms.endFrame();
        // With no lamps this frame, every cached shadow map is freed at once.
        if (frames.isEmpty()) {
            releaseShadows();
            return;
        }
        if (failed || client.level == null) return;
        try (LampGlState ignored = new LampGlState()) {
            render(event);
        } catch (RuntimeException | LinkageError error) {
            failed = true;
            LogUtils.getLogger().error("Deep Diving: lamp renderer failed; reload resources to retry.", error);
        }
    }

    private static void copyOpaqueDepth() {
        RenderTarget target = Minecraft.getInstance().getMainRenderTarget();
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        if (opaqueDepth == 0) opaqueDepth = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, opaqueDepth);
        if (depthWidth != target.width || depthHeight != target.height) {
            depthWidth = target.width;
            depthHeight = target.height;
            GL11.glTexImage2D(
                    GL11.GL_TEXTURE_2D,
                    0,
                    GL30.GL_DEPTH_COMPONENT32F,
                    depthWidth,
                    depthHeight,
                    0,
                    GL11.GL_DEPTH_COMPONENT,
                    GL11.GL_FLOAT,
                    0L);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        }
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, target.frameBufferId);
        GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, depthWidth, depthHeight);
    }

    private static void render(RenderLevelStageEvent event) {
        Minecraft client = Minecraft.getInstance();
        LampShaderPipeline.Inputs shaderInputs =
                LampShaderPipeline.inputs(opaqueDepth, event.getModelViewMatrix(), event.getProjectionMatrix());
        // Null inputs or a non-positive depth texture make `available` report false for this
        // frame.
        shaderUnavailable = shaderInputs == null || shaderInputs.depth() <= 0;
        if (shaderUnavailable) {
            // Shadows are kept when the bridge is active, because the material path still uses
            // them.
            if (!LampMaterialBridge.active()) releaseShadows();
            return;
        }
        ensureProgram();
        // Scene colour is copied before any lamp is blended, so the shader reads the unlit image
        // while it writes to the same target.
        if (!LampMaterialBridge.active()) copySceneColor();
        Vec3 camera = event.getCamera().getPosition();

        if (!LampMaterialBridge.active()) {
            // Unit 2 is made active first so the medium upload binds and restores only that unit,
            // which `draw` uses for MediumTex.
            GL13.glActiveTexture(GL13.GL_TEXTURE2);
            MEDIUM.update(client.level, camera);
            updateShadows();
        }
        // Inverse of projection × view, used to turn screen depth back into positions.
        Matrix4f invViewProj = new Matrix4f(shaderInputs.projection()).mul(shaderInputs.view()).invert();
        for (DivingLampLights.Frame frame : frames) {
            Shadow shadow = SHADOWS.get(frame.owner().getUUID());
            // Owners whose shadow map has not been produced yet, because the refresh budget ran
            // out, are skipped this frame.
            if (shadow.data == null) continue;
            draw(frame, shadow, shaderInputs, invViewProj, camera);
        }
    }

    private static void prepareMaterials(RenderLevelStageEvent event, boolean shaders) {
        Minecraft client = Minecraft.getInstance();
        Vec3 camera = event.getCamera().getPosition();
        // Frames are collected here as well as at AFTER_BLOCK_ENTITIES; the later stage keeps
        // these while the bridge is active.
        frames = DivingLampLights.collect(event.getPartialTick().getGameTimeDeltaPartialTick(false));
        if (!frames.isEmpty()) {
            GL13.glActiveTexture(GL13.GL_TEXTURE2);
            MEDIUM.update(client.level, camera);
        }
        // Shadows are updated even with no frames, so entries for departed owners are disposed.
        updateShadows();
        List<LampMaterialBridge.Light> lights = new ArrayList<>();
        for (DivingLampLights.Frame frame : frames) {
            Shadow shadow = SHADOWS.get(frame.owner().getUUID());
            if (shadow.data != null) {
                lights.add(
                        new LampMaterialBridge.Light(
                                frame.source(),
                                shadow.data.textureId(),
                                new Matrix4f(shadow.data.lightViewProj()),
                                shadow.origin,
                                shadow.revision));
            }
        }
        // The material path counts as underwater if the camera or any lamp's light position is in
        // water.
        boolean inWater =
                AmbienceWater.contains(client.level, camera)
                        || frames.stream()
                                .anyMatch(
                                        frame ->
                                                AmbienceWater.contains(
                                                        client.level, frame.source().lightPos()));
        LampMaterialBridge.publish(lights, camera, MEDIUM, inWater, shaders);
    }

    private static void updateShadows() {
        // Entries whose owner has no frame this pass are disposed and removed.
        SHADOWS.entrySet().removeIf(
                entry -> {
                    if (frames.stream()
                            .noneMatch(frame -> frame.owner().getUUID().equals(entry.getKey()))) {
                        dispose(entry.getValue());
                        return true;
                    }
                    return false;
                });

        long nowNanos = System.nanoTime();
        // Reduced mode allows one shadow refresh per frame; otherwise the configured count.
        int budget = LampConfig.REDUCED.get() ? 1 : LampConfig.SHADOW_UPDATES.get();
        List<DivingLampLights.Frame> dueFrames = new ArrayList<>(frames);
        for (DivingLampLights.Frame frame : dueFrames) {
            // A new entry has nextUpdate 0, so it sorts first and is due at once.
            SHADOWS.computeIfAbsent(frame.owner().getUUID(), ignored -> new Shadow(frame.source().cacheKey()));
        }
        // Most overdue shadows are refreshed first, within the per-frame budget.
        dueFrames.sort(Comparator.comparingLong(frame -> SHADOWS.get(frame.owner().getUUID()).nextUpdate));
        int updates = 0;
        for (DivingLampLights.Frame frame : dueFrames) {
            ClientLightSource source = frame.source();
            Shadow shadow = SHADOWS.get(frame.owner().getUUID());
            // `continue` rather than `break`, but once the budget is spent no later frame
            // qualifies either.
            if (nowNanos < shadow.nextUpdate || updates >= budget) continue;
            // Exposed through `castingOwner()` while the shadow map renders and cleared in
            // `finally`, even if rendering throws.
            castingOwner = frame.owner();
            try {
                shadow.data =
                        LightShadowMap.get(
                                source,
                                source.lightPos(),
                                source.forward(),
                                source.up(),
                                source.range() + source.beamStart(),
                                source.outerAngle(),
                                source.beamStart());
                shadow.origin = source.lightPos();
                // A fresh revision lets consumers of the bridge tell that this light's shadow map
                // changed.
                shadow.revision = ++shadowRevision;
                // Example: SHADOW_RATE 20 gives 1,000,000,000 / 20 = 50,000,000 ns, so the next
                // refresh is due 50 ms later.
                shadow.nextUpdate = nowNanos + 1_000_000_000L / LampConfig.SHADOW_RATE.get();
                updates++;
            } finally {
                castingOwner = null;
            }
        }
    }

    private static void draw(
            DivingLampLights.Frame frame,
            Shadow shadow,
            LampShaderPipeline.Inputs shaderInputs,
            Matrix4f invViewProj,
            Vec3 camera) {
        RenderTarget target = Minecraft.getInstance().getMainRenderTarget();
        ClientLightSource source = frame.source();
        // Lamp light is added on top: colour is src + dst, and alpha uses factors ZERO and ONE,
        // which keeps the target's alpha. Depth test and writes are off, and the shader does its
        // own depth comparison.
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, target.frameBufferId);
        GL11.glViewport(0, 0, target.width, target.height);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_STENCIL_TEST);
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
        GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE);
        RenderSystem.depthMask(false);

        GL20.glUseProgram(program);
        GL30.glBindVertexArray(vao);
        // Units: 0 depth, 1 shadow, 2 medium (3D), 3 front depth, 4 scene colour; unbinding
        // sampler objects makes each texture's own filtering apply.
        texture(0, shaderInputs.depth(), "DepthTex");
        texture(1, shadow.data.textureId(), "ShadowTex");
        texture(3, shaderInputs.frontDepth(), "FrontDepthTex");
        texture(4, sceneColor, "SceneColorTex");
        GL13.glActiveTexture(GL13.GL_TEXTURE2);
        GL33.glBindSampler(2, 0);
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, MEDIUM.texture());
        GL20.glUniform1i(uniform("MediumTex"), 2);

        matrix("InvViewProj", invViewProj);
        matrix("LightViewProj", shadow.data.lightViewProj());
        // Positions are passed relative to the camera, so CameraPos is zero and the floats stay
        // small far from the world origin.
        vector("CameraPos", Vec3.ZERO);
        vector("LightPos", source.lightPos().subtract(camera));
        vector("EmitterPos", source.emitterPos().subtract(camera));
        vector("AperturePos", source.aperturePos().subtract(camera));
        vector("ShadowOrigin", shadow.origin.subtract(camera));
        vector("MediumOrigin", MEDIUM.origin().subtract(camera));
        GL20.glUniform3f(uniform("MediumSize"), LampMedium.X, LampMedium.Y, LampMedium.Z);
        vector("LightForward", source.forward());
        vector("LightRight", source.right());
        vector("LightUp", source.up());
        // The colour is packed as 0xRRGGBB; for example 0xFF8000 gives (1.0, 0.502, 0.0).
        int packed = source.color();
        GL20.glUniform3f(
                uniform("LightColor"),
                ((packed >> 16) & 255) / 255f,
                ((packed >> 8) & 255) / 255f,
                (packed & 255) / 255f);
        scalar("Range", source.range());
        scalar("BeamStart", source.beamStart());
        scalar("ApertureRadius", source.apertureRadius());
        // The cone angles are in degrees; the shader receives their tangents.
        scalar("TanOuter", (float) Math.tan(Math.toRadians(source.outerAngle())));
        scalar("TanInner", (float) Math.tan(Math.toRadians(source.innerAngle())));
        // The surface term is zeroed while the material bridge is active.
        scalar("SurfaceIntensity", LampMaterialBridge.active() ? 0f : source.surfaceIntensity());
        scalar("ShadowSoftness", (float) LampMaterialBridge.shadowSoftness());
        scalar("VolumeIntensity", source.volumeIntensity());
        // Fog distances are divided by the shader pack's depth-fog density, or by 1 without
        // shaders.
        float depthFogDensity = shaderInputs.shaders() ? LampShaderPipeline.depthFogDensity() : 1f;
        scalar("WaterExtinction", 0.012f);
        boolean cameraInWater =
                AmbienceWater.contains(Minecraft.getInstance().level, camera);
        // Example: camera in water with fogEnd 40 gives a limit of 40, and a density of 2 makes
        // WaterFogEnd 20; out of water, or with a non-finite fogEnd or one of 1 or less, the limit
        // is 96.
        float fogLimit = cameraInWater && Float.isFinite(fogEnd) && fogEnd > 1f ? Math.min(96f, fogEnd) : 96f;
        scalar("WaterFogStart", cameraInWater && Float.isFinite(fogStart)
                ? Math.max(0f, fogStart) / depthFogDensity
                : 0f);
        scalar("WaterFogEnd", fogLimit / depthFogDensity);
        // OutsideWater is set to 1 when either the camera or the lamp's light position is in
        // water.
        scalar("OutsideWater",
                cameraInWater
                                || AmbienceWater.contains(
                                        Minecraft.getInstance().level, source.lightPos())
                        ? 1f
                        : 0f);
        scalar("MaskHand", shaderInputs.shaders() ? 1f : 0f);
        GL20.glUniform2f(
                uniform("ShadowTexel"),
                1f / LightShadowMap.SIZE,
                1f / LightShadowMap.SIZE);
        // One triangle of three vertices from the empty VAO; the light_volume vertex shader
        // supplies the positions.
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
    }

    private static void texture(int unit, int texture, String uniform) {
        // Unit numbers match the indices listed in `draw`; unit 2 is bound separately as a 3D
        // texture.
        GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
        GL33.glBindSampler(unit, 0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL20.glUniform1i(uniform(uniform), unit);
    }

    private static void copySceneColor() {
        RenderTarget target = Minecraft.getInstance().getMainRenderTarget();
        // Unit 4 is the unit `draw` reads SceneColorTex from.
        GL13.glActiveTexture(GL13.GL_TEXTURE4);
        GL33.glBindSampler(4, 0);
        if (sceneColor == 0) sceneColor = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, sceneColor);
        // Storage is reallocated only when the main target's size changes; 0L allocates without
        // uploading data.
        if (colorWidth != target.width || colorHeight != target.height) {
            colorWidth = target.width;
            colorHeight = target.height;
            GL11.glTexImage2D(
                    GL11.GL_TEXTURE_2D,
                    0,
                    GL11.GL_RGBA8,
                    colorWidth,
                    colorHeight,
                    0,
                    GL11.GL_RGBA,
                    GL11.GL_UNSIGNED_BYTE,
                    0L);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        }
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, target.frameBufferId);
        GL11.glCopyTexSubImage2D(
                GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, colorWidth, colorHeight);
    }

    private static int uniform(String name) {
        // A missing uniform caches −1, which GL's glUniform calls ignore.
        return UNIFORMS.computeIfAbsent(name, n -> GL20.glGetUniformLocation(program, n));
    }

    private static void scalar(String name, float value) {
        GL20.glUniform1f(uniform(name), value);
    }

    private static void vector(String name, Vec3 value) {
        GL20.glUniform3f(uniform(name), (float) value.x, (float) value.y, (float) value.z);
    }

    private static void vector(String name, Vector3f value) {
        GL20.glUniform3f(uniform(name), value.x, value.y, value.z);
    }

    private static void matrix(String name, Matrix4f value) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            GL20.glUniformMatrix4fv(uniform(name), false, value.get(stack.mallocFloat(16)));
        }
    }

    private static void ensureProgram() {
        // The program is built once and then kept until `reset`.
        if (program != 0) return;
        String vertex =
                resource(
                        LightShadowMap.class, "/assets/illuminationapi/shaders/post/light_volume.vsh");
        String fragment =
                resource(
                        LightShadowMap.class, "/assets/illuminationapi/shaders/post/light_volume.fsh");
        // Deep Diving's medium, shadow-filter and surface GLSL is appended and merged into the
        // library fragment shader by LampShaderSource.adapt.
        String shared = resource(LampRenderer.class, "/assets/deepdiving/shaders/lighting/medium.glsl");
        String surface = resource(LampRenderer.class, "/assets/deepdiving/shaders/lighting/surface.glsl");
        String shadowFilter = resource(LampRenderer.class, "/assets/deepdiving/shaders/lighting/shadow_filter.glsl");

        int vertexShader = compile(GL20.GL_VERTEX_SHADER, vertex);
        int fragmentShader = 0;
        int newProgram = 0;
        try {
            fragmentShader =
                    compile(
                            GL20.GL_FRAGMENT_SHADER,
                            LampShaderSource.adapt(
                                    fragment, shared + "\n" + shadowFilter + "\n" + surface));
            newProgram = GL20.glCreateProgram();
            GL20.glAttachShader(newProgram, vertexShader);
            GL20.glAttachShader(newProgram, fragmentShader);
            GL20.glLinkProgram(newProgram);
            if (GL20.glGetProgrami(newProgram, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
                throw new IllegalStateException(GL20.glGetProgramInfoLog(newProgram));
            }
            // `program` is set only after a successful link; clearing `newProgram` keeps `finally`
            // from deleting it.
            program = newProgram;
            newProgram = 0;
            vao = GL30.glGenVertexArrays();
        } finally {
            // The shaders are deleted after linking because the linked program no longer needs
            // them; a failed program is deleted too.
            GL20.glDeleteShader(vertexShader);
            if (fragmentShader != 0) GL20.glDeleteShader(fragmentShader);
            if (newProgram != 0) GL20.glDeleteProgram(newProgram);
        }
    }

    private static int compile(int type, String source) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        // A compile error deletes the shader and throws with the GL log, which `stage` catches and
        // turns into `failed`.
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
            String log = GL20.glGetShaderInfoLog(shader);
            GL20.glDeleteShader(shader);
            throw new IllegalStateException(log);
        }
        return shader;
    }

    private static String resource(Class<?> loader, String path) {
        try (InputStream stream = loader.getResourceAsStream(path)) {
            // A missing resource becomes an IllegalStateException, so `stage` records it as a
            // failure like a GL error.
            if (stream == null) throw new IOException("Missing shader " + path);
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException error) {
            throw new IllegalStateException(error);
        }
    }

    /**
     * Non-null only while a shadow map for that owner is being rendered.
     */
    public static Player castingOwner() {
        return castingOwner;
    }

    public static boolean available() {
        return !failed && !shaderUnavailable;
    }

    private static final class Shadow {
        /**
         * The source's cache key, used by `dispose` to remove that light's entry from the shadow
         * library's cache.
         */
        private final Object key;
        private LightShadowMap.ShadowData data;
        private Vec3 origin;
        private long nextUpdate;
        private long revision;

        private Shadow(Object key) {
            this.key = key;
        }
    }

    private static void dispose(Shadow shadow) {
        // The entry is removed from the library's shadow cache through a mixin accessor; if it
        // exposes GL resources, its framebuffer and depth texture are deleted too.
        Object entry =
                LampShadowRegistryAccess.deepdiving$shadowCache()
                        .remove(shadow.key);
        if (entry instanceof LampShadowResourceAccess resources) {
            GL30.glDeleteFramebuffers(resources.deepdiving$framebuffer());
            GL11.glDeleteTextures(resources.deepdiving$depthTexture());
        }
    }

    private static void releaseShadows() {
        SHADOWS.values().forEach(LampRenderer::dispose);
        SHADOWS.clear();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Logout resets only the lamp-light collection; GL resources stay until `reset`.
        DivingLampLights.reset();
    }

    /**
     * Frees every GL object, clears the cached sizes and uniforms, and clears `failed`, so the
     * next frame rebuilds everything and retries.
     */
    public static void reset() {
        releaseShadows();
        MEDIUM.close();
        LampMaterialBridge.reset();
        LampVanillaUniforms.reset();
        if (program != 0) GL20.glDeleteProgram(program);
        if (vao != 0) GL30.glDeleteVertexArrays(vao);
        if (opaqueDepth != 0) GL11.glDeleteTextures(opaqueDepth);
        if (sceneColor != 0) GL11.glDeleteTextures(sceneColor);
        program = 0;
        vao = 0;
        opaqueDepth = 0;
        sceneColor = 0;
        colorWidth = 0;
        colorHeight = 0;
        depthWidth = 0;
        depthHeight = 0;
        frames = List.of();
        UNIFORMS.clear();
        ready = false;
        failed = false;
        shaderUnavailable = false;
    }
}
