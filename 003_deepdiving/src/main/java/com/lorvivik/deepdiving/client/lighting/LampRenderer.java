/*
 * Draws per-player lamp beams as an additive full-screen pass over the world, driven by three
 * render-level stages in each frame. AFTER_SKY may collect lamp frames, refresh shadow maps and
 * publish lights to LampMaterialBridge. AFTER_BLOCK_ENTITIES collects frames when the bridge is
 * inactive, records fog and copies opaque depth. AFTER_LEVEL draws one triangle for each lamp that
 * has shadow data. The static fields (frames, the SHADOWS map keyed by owner UUID, the lazily
 * built program and the copied textures) are shared across stages. A caught error sets failed,
 * which stops preparation and drawing until reset clears it.
 */
package com.lorvivik.deepdiving.client.lighting;

import com.lorvivik.deepdiving.client.ambience.AmbienceWater;
import com.lorvivik.deepdiving.client.illumination.ClientLightSource;
import com.lorvivik.deepdiving.client.illumination.LightShadowMap;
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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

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
 * Holds only static state and static client event handlers; the private constructor prevents
 * instances.
 */
@Mod.EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class LampRenderer {
    /**
     * Updated only while GL_TEXTURE2 is active; its 3D texture is bound to unit 2 as MediumTex
     * when drawing.
     */
    private static final LampMedium MEDIUM = new LampMedium();
    /**
     * One entry per lamp owner UUID; updateShadows disposes entries whose owner left frames, and
     * releaseShadows disposes all of them.
     */
    private static final Map<UUID, Shadow> SHADOWS = new HashMap<>();
    /**
     * Uniform locations belong to the current program, so reset clears this cache together with
     * the program.
     */
    private static final Map<String, Integer> UNIFORMS = new HashMap<>();
    /**
     * An empty list means nothing is drawn, and all shadow maps are released at AFTER_LEVEL.
     */
    private static List<DivingLampLights.Frame> frames = List.of();
    /**
     * Non-null only while LightShadowMap.get runs for that player inside updateShadows.
     */
    private static Player castingOwner;
    /**
     * A value of zero means the GL object does not exist yet; the width and height fields hold the
     * allocated texture sizes, so storage is rebuilt only on resize.
     */
    private static int program, vao, opaqueDepth, sceneColor, colorWidth, colorHeight, depthWidth, depthHeight;
    /**
     * Until the first AFTER_BLOCK_ENTITIES stage reads the real values, fogStart is 0 and fogEnd
     * is 96.
     */
    private static float fogStart, fogEnd = 96F;
    /**
     * ready links AFTER_BLOCK_ENTITIES to the AFTER_LEVEL of the same frame; failed stays set
     * until reset; shaderUnavailable records that the last render had no usable depth input.
     */
    private static boolean ready, failed, shaderUnavailable;
    /**
     * Rises by one on each shadow refresh, so every refreshed map carries a new revision.
     */
    private static long shadowRevision;

    private LampRenderer() {}

    /**
     * LOWEST priority makes this run after other handlers of the same stage.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void stage(RenderLevelStageEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Events from any other camera are ignored, so all three stages follow one camera.
        if (event.getCamera() != minecraft.f_91063_.m_109153_()) return;
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            // Both are reset at the start of each frame, so when lamps are disabled or preparation
            // is skipped, nothing from the last frame stays published.
            LampMaterialBridge.beginFrame();
            LampVanillaUniforms.beginFrame(event.getPoseStack().m_85850_().m_252922_());
            boolean shaders = LampShaderPipeline.active();
            // Requires no earlier failure, a non-null f_91073_ and an enabled, loaded config; with
            // the shader pipeline active, the SHADERS option and a supported pack are also needed.
            if (!failed && minecraft.f_91073_ != null && DivingConfig.CLIENT.isLoaded() && LampConfig.ENABLED.get()
                    && (!shaders || LampConfig.SHADERS.get() && LampIrisHooks.supportedPack())) {
                try (LampGlState ignored = new LampGlState()) { prepareMaterials(event, shaders); }
                catch (RuntimeException | LinkageError error) {
                    // Calling beginFrame again discards any lights published before the error.
                    LampMaterialBridge.beginFrame();
                    failed = true;
                    LogUtils.getLogger().error("Deep Diving: material lamp preparation failed; reload resources to retry.", error);
                }
            }
        }
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
            // While the bridge is active, the frames collected at AFTER_SKY are kept, so shadows
            // and published lights match.
            if (!LampMaterialBridge.active()) frames = DivingLampLights.collect(event.getPartialTick());
            ready = true;
            // Read here and used later by draw in AFTER_LEVEL.
            fogStart = RenderSystem.getShaderFogStart();
            fogEnd = RenderSystem.getShaderFogEnd();
            // Opaque depth is copied only when there are lamps and the shader pipeline is
            // inactive.
            if (!frames.isEmpty() && !LampShaderPipeline.active()) {
                try (LampGlState ignored = new LampGlState()) { copyOpaqueDepth(); }
            }
        }
        // Clearing ready first makes this block run at most once after each AFTER_BLOCK_ENTITIES.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL && ready) {
            ready = false;
            LampVanillaUniforms.endFrame();
            // With no lamps this frame, every shadow map is freed at once.
            if (frames.isEmpty()) { releaseShadows(); return; }
            if (failed || minecraft.f_91073_ == null) return;
            try (LampGlState ignored = new LampGlState()) { render(event); }
            catch (RuntimeException | LinkageError error) {
                failed = true;
                LogUtils.getLogger().error("Deep Diving: lamp renderer failed; reload resources to retry.", error);
            }
        }
    }

    /**
     * Copies the depth attachment of the m_91385_ target into opaqueDepth, which render later
     * passes to LampShaderPipeline.inputs.
     */
    private static void copyOpaqueDepth() {
        RenderTarget target = Minecraft.m_91087_().m_91385_();
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        // Created once and reused on later frames.
        if (opaqueDepth == 0) opaqueDepth = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, opaqueDepth);
        // Storage is rebuilt only on a size change: going from 1920x1080 to 1280x720 reallocates,
        // while an unchanged size just copies again.
        if (depthWidth != target.f_83915_ || depthHeight != target.f_83916_) {
            depthWidth = target.f_83915_;
            depthHeight = target.f_83916_;
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL30.GL_DEPTH_COMPONENT32F, depthWidth,
                    depthHeight, 0, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, 0L);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        }
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, target.f_83920_);
        // The destination has a depth format, so the copy reads the depth of the bound read
        // framebuffer.
        GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, depthWidth, depthHeight);
    }

    private static void render(RenderLevelStageEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LampShaderPipeline.Inputs input = LampShaderPipeline.inputs(opaqueDepth,
                event.getPoseStack().m_85850_().m_252922_(), event.getProjectionMatrix());
        // A null input or a depth id of zero or less skips drawing; shadows are kept only while
        // the bridge still uses them, and available() then reports false.
        shaderUnavailable = input == null || input.depth() <= 0;
        if (shaderUnavailable) { if (!LampMaterialBridge.active()) releaseShadows(); return; }
        ensureProgram();
        if (!LampMaterialBridge.active()) copySceneColor();
        Vec3 camera = event.getCamera().m_90583_();
        if (!LampMaterialBridge.active()) {
            // Unit 2 is made active before MEDIUM.update, the same unit draw binds as MediumTex.
            GL13.glActiveTexture(GL13.GL_TEXTURE2);
            MEDIUM.update(minecraft.f_91073_, camera);
            // When the bridge is active, prepareMaterials has already refreshed the medium and the
            // shadows this frame.
            updateShadows();
        }
        // The inverse of projection times view maps clip coordinates back, so the shader can
        // rebuild positions from depth.
        Matrix4f inverse = new Matrix4f(input.projection()).mul(input.view()).invert();
        for (DivingLampLights.Frame frame : frames) {
            Shadow shadow = SHADOWS.get(frame.owner().m_20148_());
            // Lamps whose shadow map has not been built yet are skipped.
            if (shadow.data != null) draw(frame, shadow, input, inverse, camera);
        }
    }

    /**
     * Collects frames, refreshes the medium and shadows, and passes one Light per lamp with shadow
     * data to the bridge.
     */
    private static void prepareMaterials(RenderLevelStageEvent event, boolean shaders) {
        Minecraft minecraft = Minecraft.m_91087_();
        Vec3 camera = event.getCamera().m_90583_();
        frames = DivingLampLights.collect(event.getPartialTick());
        // The medium is updated only when at least one lamp exists.
        if (!frames.isEmpty()) { GL13.glActiveTexture(GL13.GL_TEXTURE2); MEDIUM.update(minecraft.f_91073_, camera); }
        updateShadows();
        List<LampMaterialBridge.Light> lights = new ArrayList<>();
        for (DivingLampLights.Frame frame : frames) {
            Shadow shadow = SHADOWS.get(frame.owner().m_20148_());
            // The matrix is copied, so the bridge holds its own instance.
            if (shadow.data != null) lights.add(new LampMaterialBridge.Light(frame.source(),
                    shadow.data.textureId(), new Matrix4f(shadow.data.lightViewProj()),
                    shadow.origin, shadow.revision));
        }
        // Wet is true when the camera or any lamp position is inside water according to
        // AmbienceWater.
        boolean wet = AmbienceWater.contains(minecraft.f_91073_, camera) || frames.stream().anyMatch(
                light -> AmbienceWater.contains(minecraft.f_91073_, light.source().lightPos()));
        LampMaterialBridge.publish(lights, camera, MEDIUM, wet, shaders);
    }

    private static void updateShadows() {
        // Entries whose owner is no longer among the frames are disposed before new ones are
        // added.
        SHADOWS.entrySet().removeIf(entry -> {
            if (frames.stream().noneMatch(light -> light.owner().m_20148_().equals(entry.getKey()))) {
                dispose(entry.getValue());
                return true;
            }
            return false;
        });
        long now = System.nanoTime();
        // REDUCED limits this to one refresh per frame; otherwise SHADOW_UPDATES sets the limit.
        int budget = LampConfig.REDUCED.get() ? 1 : LampConfig.SHADOW_UPDATES.get();
        List<DivingLampLights.Frame> pending = new ArrayList<>(frames);
        // A new Shadow has nextUpdate 0, so it sorts first and is due at once.
        for (DivingLampLights.Frame frame : pending)
            SHADOWS.computeIfAbsent(frame.owner().m_20148_(), ignored -> new Shadow(frame.source().cacheKey()));
        // Most overdue shadows are refreshed first, within the per-frame budget.
        pending.sort(Comparator.comparingLong(light -> SHADOWS.get(light.owner().m_20148_()).nextUpdate));
        int updates = 0;
        for (DivingLampLights.Frame frame : pending) {
            ClientLightSource source = frame.source();
            Shadow shadow = SHADOWS.get(frame.owner().m_20148_());
            // Entries that are not due yet, and every entry after the budget is used up, are
            // skipped.
            if (now < shadow.nextUpdate || updates >= budget) continue;
            // Cleared in finally, so castingOwner never outlives a shadow render, even one that
            // throws.
            castingOwner = frame.owner();
            try {
                shadow.data = LightShadowMap.get(source, source.lightPos(), source.forward(),
                        source.up(), source.range() + source.beamStart(), source.outerAngle(), source.beamStart());
                shadow.origin = source.lightPos();
                // Pre-increment makes the first revision 1.
                shadow.revision = ++shadowRevision;
                // The interval is one second divided by SHADOW_RATE; a rate of 20 means the next
                // refresh comes 50,000,000 ns later.
                shadow.nextUpdate = now + 1_000_000_000L / LampConfig.SHADOW_RATE.get();
                updates++;
            } finally { castingOwner = null; }
        }
    }

    private static void draw(DivingLampLights.Frame frame, Shadow shadow, LampShaderPipeline.Inputs input,
            Matrix4f inverse, Vec3 camera) {
        RenderTarget target = Minecraft.m_91087_().m_91385_();
        ClientLightSource source = frame.source();
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, target.f_83920_);
        GL11.glViewport(0, 0, target.f_83915_, target.f_83916_);
        // Depth, culling, stencil and scissor are turned off so the full-screen triangle reaches
        // every pixel.
        GL11.glDisable(GL11.GL_DEPTH_TEST); GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_STENCIL_TEST); GL11.glDisable(GL11.GL_SCISSOR_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        GL20.glBlendEquationSeparate(GL14.GL_FUNC_ADD, GL14.GL_FUNC_ADD);
        // Colour adds (ONE, ONE) while alpha keeps the destination (ZERO, ONE), so each lamp adds
        // to the light of earlier lamps without changing alpha.
        GL14.glBlendFuncSeparate(GL11.GL_ONE, GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE);
        RenderSystem.depthMask(false);
        GL20.glUseProgram(program);
        GL30.glBindVertexArray(vao);
        // Units 0, 1, 3 and 4 hold 2D textures; unit 2 is kept for the 3D medium texture.
        texture(0, input.depth(), "DepthTex");
        texture(1, shadow.data.textureId(), "ShadowTex");
        texture(3, input.frontDepth(), "FrontDepthTex");
        texture(4, sceneColor, "SceneColorTex");
        GL13.glActiveTexture(GL13.GL_TEXTURE2);
        GL33.glBindSampler(2, 0);
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, MEDIUM.texture());
        GL20.glUniform1i(uniform("MediumTex"), 2);
        matrix("InvViewProj", inverse); matrix("LightViewProj", shadow.data.lightViewProj());
        // CameraPos is zero because every world position below is passed minus the camera.
        vector("CameraPos", Vec3.f_82478_);
        vector("LightPos", source.lightPos().m_82546_(camera));
        vector("EmitterPos", source.emitterPos().m_82546_(camera));
        vector("AperturePos", source.aperturePos().m_82546_(camera));
        vector("ShadowOrigin", shadow.origin.m_82546_(camera));
        vector("MediumOrigin", MEDIUM.origin().m_82546_(camera));
        GL20.glUniform3f(uniform("MediumSize"), LampMedium.X, LampMedium.Y, LampMedium.Z);
        vector("LightForward", source.forward()); vector("LightRight", source.right()); vector("LightUp", source.up());
        // The colour is packed as 0xRRGGBB; 0xFF8000 becomes 1.0, about 0.502, and 0.0.
        int color = source.color();
        GL20.glUniform3f(uniform("LightColor"), ((color >> 16) & 255) / 255F,
                ((color >> 8) & 255) / 255F, (color & 255) / 255F);
        scalar("Range", source.range());
        scalar("BeamStart", source.beamStart());
        scalar("ApertureRadius", source.apertureRadius());
        // The angles are in degrees; an outer angle of 30 gives a TanOuter of about 0.577.
        scalar("TanOuter", (float) Math.tan(Math.toRadians(source.outerAngle())));
        scalar("TanInner", (float) Math.tan(Math.toRadians(source.innerAngle())));
        // While the bridge is active the surface term is zero, so this pass adds only volume
        // light.
        scalar("SurfaceIntensity", LampMaterialBridge.active() ? 0F : source.surfaceIntensity());
        scalar("ShadowSoftness", (float) LampMaterialBridge.shadowSoftness());
        scalar("VolumeIntensity", source.volumeIntensity());
        // Without the shader pipeline the divisor is 1, so the fog distances stay unchanged.
        float depthFog = input.shaders() ? LampShaderPipeline.depthFogDensity() : 1F;
        scalar("WaterExtinction", 0.012F);
        boolean wet = AmbienceWater.contains(Minecraft.m_91087_().f_91073_, camera);
        // In water with a finite fogEnd above 1, the end is min(96, fogEnd): 40 stays 40 and 200
        // becomes 96. Out of water it is 96; a depthFog of 2 then gives a WaterFogEnd of 48.
        float end = wet && Float.isFinite(fogEnd) && fogEnd > 1F ? Math.min(96F, fogEnd) : 96F;
        // The start is clamped to zero or more and is used only when the camera is in water.
        scalar("WaterFogStart", wet && Float.isFinite(fogStart) ? Math.max(0F, fogStart) / depthFog : 0F);
        scalar("WaterFogEnd", end / depthFog);
        // Set to 1 when the camera or the lamp is inside water, otherwise 0.
        scalar("OutsideWater", wet || AmbienceWater.contains(Minecraft.m_91087_().f_91073_,
                source.lightPos()) ? 1F : 0F);
        scalar("MaskHand", input.shaders() ? 1F : 0F);
        // The size of one shadow-map texel in texture coordinates.
        GL20.glUniform2f(uniform("ShadowTexel"), 1F / LightShadowMap.SIZE, 1F / LightShadowMap.SIZE);
        // Single full-screen triangle.
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
    }

    /**
     * Binds a 2D texture to a unit and points the sampler uniform of the given name at that unit.
     */
    private static void texture(int unit, int id, String name) {
        GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
        // Unbind any sampler object so the texture's own parameters apply.
        GL33.glBindSampler(unit, 0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL20.glUniform1i(uniform(name), unit);
    }

    /**
     * Works like copyOpaqueDepth, but into an RGBA8 texture on unit 4, which draw binds as
     * SceneColorTex.
     */
    private static void copySceneColor() {
        RenderTarget target = Minecraft.m_91087_().m_91385_();
        GL13.glActiveTexture(GL13.GL_TEXTURE4); GL33.glBindSampler(4, 0);
        if (sceneColor == 0) sceneColor = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, sceneColor);
        if (colorWidth != target.f_83915_ || colorHeight != target.f_83916_) {
            colorWidth = target.f_83915_; colorHeight = target.f_83916_;
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, colorWidth, colorHeight,
                    0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, 0L);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        }
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, target.f_83920_);
        GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, colorWidth, colorHeight);
    }

    /**
     * A missing uniform caches -1, and GL ignores glUniform calls at location -1.
     */
    private static int uniform(String name) {
        return UNIFORMS.computeIfAbsent(name, key -> GL20.glGetUniformLocation(program, key));
    }

    private static void scalar(String name, float value) { GL20.glUniform1f(uniform(name), value); }

    private static void vector(String name, Vec3 value) {
        GL20.glUniform3f(uniform(name), (float) value.f_82479_, (float) value.f_82480_, (float) value.f_82481_);
    }

    private static void vector(String name, Vector3f value) { GL20.glUniform3f(uniform(name), value.x, value.y, value.z); }

    /**
     * JOML writes column-major order, so no transpose is asked for; the stack buffer is freed when
     * the try block ends.
     */
    private static void matrix(String name, Matrix4f value) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            GL20.glUniformMatrix4fv(uniform(name), false, value.get(stack.mallocFloat(16)));
        }
    }

    /**
     * Builds the program once, from classpath sources; the fragment source is the upstream shader
     * adapted with the medium, shadow and surface snippets joined in that order.
     */
    private static void ensureProgram() {
        if (program != 0) return;
        String vertex = resource(LightShadowMap.class, "/assets/illuminationapi/shaders/post/light_volume.vsh");
        String upstream = resource(LightShadowMap.class, "/assets/illuminationapi/shaders/post/light_volume.fsh");
        String medium = resource(LampRenderer.class, "/assets/deepdiving/shaders/lighting/medium.glsl");
        String surface = resource(LampRenderer.class, "/assets/deepdiving/shaders/lighting/surface.glsl");
        String shadows = resource(LampRenderer.class, "/assets/deepdiving/shaders/lighting/shadow_filter.glsl");
        // The vertex shader is compiled before the try, so if it fails there is nothing to clean
        // up; any later failure deletes it in finally.
        int vertexShader = compile(GL20.GL_VERTEX_SHADER, vertex), fragmentShader = 0, candidate = 0;
        try {
            fragmentShader = compile(GL20.GL_FRAGMENT_SHADER, LampShaderSource.adapt(upstream,
                    medium + "\n" + shadows + "\n" + surface));
            candidate = GL20.glCreateProgram();
            GL20.glAttachShader(candidate, vertexShader); GL20.glAttachShader(candidate, fragmentShader);
            GL20.glLinkProgram(candidate);
            if (GL20.glGetProgrami(candidate, GL20.GL_LINK_STATUS) == GL11.GL_FALSE)
                throw new IllegalStateException(GL20.glGetProgramInfoLog(candidate));
            // program is set only after a successful link; zeroing candidate keeps finally from
            // deleting it. Deleted shaders stay attached until their program is deleted.
            program = candidate;
            candidate = 0;
            // The draw binds this empty vertex array and supplies no vertex buffers.
            vao = GL30.glGenVertexArrays();
        } finally {
            GL20.glDeleteShader(vertexShader);
            if (fragmentShader != 0) GL20.glDeleteShader(fragmentShader);
            if (candidate != 0) GL20.glDeleteProgram(candidate);
        }
    }

    /**
     * On a compile error the shader is deleted and its info log is thrown.
     */
    private static int compile(int type, String source) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
            String message = GL20.glGetShaderInfoLog(shader);
            GL20.glDeleteShader(shader);
            throw new IllegalStateException(message);
        }
        return shader;
    }

    /**
     * A missing or unreadable resource becomes an IllegalStateException, which stage catches to
     * set failed.
     */
    private static String resource(Class<?> owner, String path) {
        try (InputStream stream = owner.getResourceAsStream(path)) {
            if (stream == null) throw new IOException("Missing shader " + path);
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException error) { throw new IllegalStateException(error); }
    }

    /**
     * Non-null only while updateShadows renders that player's shadow map.
     */
    public static Player castingOwner() { return castingOwner; }

    /**
     * False after a caught error, or when the last render lacked usable depth.
     */
    public static boolean available() { return !failed && !shaderUnavailable; }

    /**
     * Removes the cache entry under the shadow's key; if the entry exposes its GL resources, its
     * framebuffer and depth texture are deleted too.
     */
    private static void dispose(Shadow shadow) {
        Object entry = LampShadowRegistryAccess.deepdiving$shadowCache().remove(shadow.key);
        if (entry instanceof LampShadowResourceAccess resource) {
            GL30.glDeleteFramebuffers(resource.deepdiving$framebuffer());
            GL11.glDeleteTextures(resource.deepdiving$depthTexture());
        }
    }

    private static void releaseShadows() { SHADOWS.values().forEach(LampRenderer::dispose); SHADOWS.clear(); }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) { DivingLampLights.reset(); }

    /**
     * Frees every GL object this class owns and clears failed, which lets rendering retry.
     */
    public static void reset() {
        releaseShadows(); MEDIUM.close(); LampMaterialBridge.reset(); LampVanillaUniforms.reset();
        if (program != 0) GL20.glDeleteProgram(program);
        if (vao != 0) GL30.glDeleteVertexArrays(vao);
        if (opaqueDepth != 0) GL11.glDeleteTextures(opaqueDepth);
        if (sceneColor != 0) GL11.glDeleteTextures(sceneColor);
        // Zeroed sizes force the textures to be reallocated on their next copy.
        program = vao = opaqueDepth = sceneColor = colorWidth = colorHeight = depthWidth = depthHeight = 0;
        frames = List.of(); UNIFORMS.clear();
        ready = failed = shaderUnavailable = false;
    }

    /**
     * Shadow state for one owner; key is the source cacheKey at creation, used when disposing, and
     * data stays null until the first refresh.
     */
    private static final class Shadow {
        private final Object key;
        private LightShadowMap.ShadowData data;
        private Vec3 origin;
        private long nextUpdate, revision;
        private Shadow(Object key) { this.key = key; }
    }
}
