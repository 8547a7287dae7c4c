/*
 * Drives a full-screen post-processing shader that shows diving conditions on the client. tick()
 * runs once per client tick. It notices a new level or player and clears shared state, checks for
 * a shader pack every 20 ticks, and passes physiology from the live snapshot or a timed preview
 * into the ConditionVisualState. render() samples those levels at the frame's partial tick, builds
 * the PostChain when the main render target changes, sets uniforms and runs the chain. A thrown
 * error turns the shader off until reload(). processed is reset at the start of render(), so
 * fallbackLevels and handlesNausea give this frame's answer only when called after render.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.diving.DiverService;
import com.lorvivik.deepdiving.network.DivingPackets;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.client.renderer.PostChain;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;

public final class DivingPostProcess {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Shared condition levels: tick() advances them, levels() samples them, and a session change
     * or reset() clears them.
     */
    private static final ConditionVisualState state = new ConditionVisualState();

    private static PostChain chain;
    private static EffectInstance effect;
    private static RenderTarget target;
    /**
     * The level and player of the current session, compared only by reference to detect a new
     * world or a respawned player.
     */
    private static Object sessionLevel;
    private static Object sessionPlayer;
    /**
     * The snapshot that existed when the session began; visualSnapshot treats it as absent until a
     * different snapshot object arrives, so data from an earlier session is not shown.
     */
    private static DivingPackets.Snapshot ignoredSnapshot;
    /**
     * A snapshot forced by preview(); it wins over live data until previewTicks reaches zero or
     * stopPreview() runs.
     */
    private static DivingPackets.Snapshot preview;
    private static int width;
    private static int height;
    private static int previewTicks;
    /**
     * Counts down to the next shader-pack check; it starts at 0, so the first unpaused tick checks
     * at once.
     */
    private static int packCheckTicks;
    /**
     * Set when building or running the chain throws; render() then skips the shader until reload()
     * clears it.
     */
    private static boolean failed;
    /**
     * True only when the chain ran in the latest render() call.
     */
    private static boolean processed;
    private static boolean shaderPackActive;
    /**
     * The reflective Iris handles are looked up once; if the lookup failed they stay null.
     */
    private static boolean irisChecked;
    private static Method irisInstance;
    private static Method irisInUse;
    private static long processedFrames;

    private DivingPostProcess() {
    }

    public static void tick() {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null || !client.player.isAlive()) {
            reset();
            return;
        }
        // Identity comparison: a new level or player object starts a fresh session with no
        // smoothing, no chain, no preview, and the current snapshot marked stale.
        if (sessionLevel != client.level || sessionPlayer != client.player) {
            state.reset();
            DivingVision.reset();
            close();
            preview = null;
            ignoredSnapshot = ClientRegistration.snapshot;
            sessionLevel = client.level;
            sessionPlayer = client.player;
        }
        // While paused, neither the preview countdown nor the condition levels move, so the
        // effects freeze.
        if (client.isPaused()) {
            return;
        }

        // Only a positive count is decremented, so no preview or an ended one stays at 0;
        // preview() sets 1200 ticks.
        if (previewTicks > 0 && --previewTicks == 0) {
            preview = null;
        }
        if (--packCheckTicks <= 0) {
            shaderPackActive = shaderPackInUse();
            packCheckTicks = 20;
        }

        var data = visualSnapshot();
        // When there is no usable data or the player is not allowed, the target is NONE.
        var desired = data == null || !allowedPlayer() ? ConditionVisualState.Levels.NONE
            : ConditionVisualState.fromPhysiology(data.oxygenation(), data.narcosis(), data.toxicity(),
            data.stress(), data.pressureInjury(), data.pressureShock());
        state.tick(desired);
    }

    /**
     * Order matters: a preview is returned even for a player who is not diving. Otherwise a player
     * must exist and be diving, or a QA system property must be set, and the snapshot must not be
     * the stale one.
     */
    public static DivingPackets.Snapshot visualSnapshot() {
        if (preview != null) {
            return preview;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null
            || (!DiverService.active(player)
            && !Boolean.getBoolean("deepdiving.visualQa")
            && !Boolean.getBoolean("deepdiving.shaderQa"))) {
            return null;
        }
        DivingPackets.Snapshot snapshot = ClientRegistration.snapshot;
        return snapshot == ignoredSnapshot ? null : snapshot;
    }

    /**
     * Unlike visualSnapshot, this also needs a living player, and an active preview counts as
     * permission.
     */
    private static boolean allowedPlayer() {
        var player = Minecraft.getInstance().player;
        return player != null && player.isAlive()
            && (DiverService.active(player) || preview != null
            || Boolean.getBoolean("deepdiving.visualQa")
            || Boolean.getBoolean("deepdiving.shaderQa"));
    }

    public static void render(DeltaTracker deltaTracker) {
        processed = false;
        var client = Minecraft.getInstance();
        if (client.level == null || !allowedPlayer()) {
            close();
            return;
        }
        float partial = deltaTracker.getGameTimeDeltaPartialTick(false);
        var levels = levels(partial);
        // Near-zero levels, shader effects turned off, or an external shader pack with fallback
        // enabled all free the chain, so it is rebuilt when the shader is needed again.
        if (levels.maximum() <= 0.002 || !DivingConfig.SHADER_EFFECTS.get()
            || shaderPackActive && DivingConfig.SHADER_PACK_FALLBACK.get()) {
            close();
            return;
        }
        // After a failure the method returns without touching GL state; the overlays in
        // DivingVision still draw through fallbackLevels because processed stays false.
        if (failed) {
            return;
        }

        RenderTarget main = client.getMainRenderTarget();
        // Saved so the finally block can restore the main target's filter mode after the chain has
        // run.
        int filter = main.filterMode;
        try {
            // A new main target object or a closed chain forces a full rebuild; zeroing width and
            // height makes the resize check below fire.
            if (target != main || chain == null) {
                close();
                chain = new PostChain(client.getTextureManager(), client.getResourceManager(), main,
                    DeepDiving.id("shaders/post/diving.json"));
                // Two passes: the diving effect renders from main into the temporary swap target,
                // then a copy pass writes swap back to main. Only the first pass's effect is kept,
                // for uniforms.
                RenderTarget swap = chain.getTempTarget("diving_swap");
                effect = chain.addPass("deepdiving:diving", main, swap, true).getEffect();
                chain.addPass("deepdiving:copy", swap, main, false);
                target = main;
                height = 0;
                width = 0;
            }
            // Resize only when dimensions change.
            if (width != main.width || height != main.height) {
                width = main.width;
                height = main.height;
                chain.resize(width, height);
            }
            uniform("Hypoxia", levels.hypoxia());
            uniform("Narcosis", levels.narcosis());
            uniform("Toxicity", levels.toxicity());
            uniform("Decompression", levels.decompression());
            uniform("Pressure", levels.pressure());
            uniform("Shock", levels.shock());
            // Animation time reaches the shader through Clock, which is why process() below is
            // given 0.
            uniform("Clock", state.time(partial));
            // Motion is 0 under reduced motion, otherwise the player's screen-effect scale.
            // Quality and Blood are passed as 1.0 or 0.0 flags.
            uniform("Motion", DivingConfig.REDUCED_MOTION.get() ? 0.0 : client.options.screenEffectScale().get());
            uniform("CenterCalm", DivingConfig.SHADER_CENTER_CALM.get());
            uniform("Quality", DivingConfig.SHADER_QUALITY.get() == DivingConfig.ShaderQuality.HIGH ? 1.0 : 0.0);
            uniform("Blood", DivingConfig.BLOOD_EFFECTS.get() ? 1.0 : 0.0);
            RenderSystem.disableBlend();
            RenderSystem.disableDepthTest();
            RenderSystem.resetTextureMatrix();
            chain.process(0.0f);
            processed = true;
            processedFrames++;
        } catch (Exception | LinkageError exception) {
            failed = true;
            close();
            LOGGER.warn(
                "Deep Diving world shader unavailable; retaining condition overlays. Reload resources to retry.",
                exception);
        } finally {
            main.setFilterMode(filter);
            main.bindWrite(true);
            RenderSystem.enableDepthTest();
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
        }
    }

    /**
     * safeGetUniform returns a placeholder for names the shader lacks, so a missing uniform is
     * ignored. effect is non-null only while a chain is built.
     */
    private static void uniform(String name, double value) {
        effect.safeGetUniform(name).set((float) value);
    }

    /**
     * Each channel is its base level times EFFECT_INTENSITY times SHADER_INTENSITY, or 0 when that
     * channel's toggle is off; shock shares the pressure toggle. For example, base hypoxia 0.5
     * with intensities 0.8 and 1.5 gives 0.5 × 1.2 = 0.6.
     */
    public static ConditionVisualState.Levels levels(float partial) {
        if (!DivingConfig.VISUAL_EFFECTS.get() || !allowedPlayer()) {
            return ConditionVisualState.Levels.NONE;
        }
        var base = state.sample(partial);
        double scale = DivingConfig.EFFECT_INTENSITY.get() * DivingConfig.SHADER_INTENSITY.get();
        return new ConditionVisualState.Levels(
            DivingConfig.HYPOXIA_SHADER.get() ? base.hypoxia() * scale : 0.0,
            DivingConfig.NARCOSIS_SHADER.get() ? base.narcosis() * scale : 0.0,
            DivingConfig.TOXICITY_SHADER.get() ? base.toxicity() * scale : 0.0,
            DivingConfig.DECOMPRESSION_SHADER.get() ? base.decompression() * scale : 0.0,
            DivingConfig.PRESSURE_SHADER.get() ? base.pressure() * scale : 0.0,
            DivingConfig.PRESSURE_SHADER.get() ? base.shock() * scale : 0.0);
    }

    /**
     * Gives the overlay the shader's levels only on frames where the chain did not run and both
     * fallback-related options are on.
     */
    public static ConditionVisualState.Levels fallbackLevels(float partial) {
        return !processed && DivingConfig.SHADER_EFFECTS.get()
            && DivingConfig.SHADER_OVERLAY_FALLBACK.get()
            ? levels(partial) : ConditionVisualState.Levels.NONE;
    }

    /**
     * Severity is clamped to 1..3, giving an amount of 1/3, 2/3 or 1. A hypoxia preview at
     * severity 3 gives oxygen 70 − 45 = 25; at severity 1 it gives 55. "combined" sets every
     * condition, "blackout" sets oxygen 10 with the blackout and hypoxia warning bits, and an
     * unknown name leaves oxygen at 100 with every other condition at zero. Lasts 60 × 20 = 1200
     * ticks.
     */
    public static void preview(String condition, int severity) {
        double amount = Math.clamp(severity, 1, 3) / 3.0;
        boolean all = condition.equals("combined");
        boolean blackout = condition.equals("blackout");
        double oxygen = blackout ? 10.0 : all || condition.equals("hypoxia") ? 70.0 - amount * 45.0 : 100.0;
        double toxicity = all || condition.equals("toxicity") ? 15.0 + amount * 100.0 : 0.0;
        double narcosis = all || condition.equals("narcosis") ? 0.2 + amount * 2.6 : 0.0;
        double bubble = all || condition.equals("decompression") ? 10.0 + amount * 70.0 : 0.0;
        double injury = all || condition.equals("pressure") ? 10.0 + amount * 90.0 : 0.0;
        preview = new DivingPackets.Snapshot(0, 1.0, 0, 0, 0, oxygen, toxicity,
            narcosis, bubble, 0, injury, 0, 0, 21, 0, blackout ? DiverService.BLACKOUT | DiverService.HYPOXIA : 0, true, -1.0, 0.75);
        previewTicks = 60 * 20;
    }

    public static void stopPreview() {
        preview = null;
        previewTicks = 0;
    }

    /**
     * Checks run in priority order. "Ready" means no chain exists, because no level was strong
     * enough or it was closed.
     */
    public static String status() {
        if (!DivingConfig.VISUAL_EFFECTS.get() || !DivingConfig.SHADER_EFFECTS.get()) return "Shaders disabled";
        if (failed) return "Overlay fallback: shader resource error (reload resources to retry)";
        if (shaderPackActive && DivingConfig.SHADER_PACK_FALLBACK.get()) return "Overlay fallback: external shader pack";
        return chain == null ? "Ready; no active condition" : "World shader active (" + width + " x " + height + ")";
    }

    public static boolean isLoaded() {
        return chain != null;
    }

    /**
     * With reduced motion on, this answers true whenever visual effects are on and intensity is
     * non-zero, even without the shader. Otherwise the shader must have run this frame and
     * narcosis, toxicity or decompression must exceed 0.01 at partial tick 1.0.
     */
    public static boolean handlesNausea() {
        if (!DivingConfig.VISUAL_EFFECTS.get() || DivingConfig.EFFECT_INTENSITY.get() == 0.0) return false;
        if (DivingConfig.REDUCED_MOTION.get()) return true;
        if (!processed || !DivingConfig.SHADER_EFFECTS.get()) return false;
        var levels = levels(1.0f);
        return Math.max(
            levels.narcosis(), Math.max(levels.toxicity(), levels.decompression())) > 0.01;
    }

    public static long processedFrames() {
        return processedFrames;
    }

    /**
     * Calls from other threads re-queue themselves, so the chain is always closed on the render
     * thread.
     */
    public static void reload() {
        if (!RenderSystem.isOnRenderThread()) {
            RenderSystem.recordRenderCall(DivingPostProcess::reload);
            return;
        }
        // Resource reload is the recovery path after a shader failure.
        close();
        failed = false;
    }

    /**
     * Clearing the session identities makes the next tick with a player start a new session.
     */
    public static void reset() {
        state.reset();
        stopPreview();
        sessionPlayer = null;
        sessionLevel = null;
        ignoredSnapshot = null;
        processed = false;
        DivingVision.reset();
        close();
    }

    /**
     * Can be called repeatedly; it nulls effect, so uniform() must not run again until render()
     * rebuilds the chain.
     */
    private static void close() {
        if (chain != null) {
            chain.close();
        }
        chain = null;
        effect = null;
        target = null;
        width = 0;
        height = 0;
    }

    /**
     * If oculus is loaded, this reports a pack without asking. If iris is absent, it reports none.
     * Otherwise it calls IrisApi.getInstance().isShaderPackInUse() through reflection. A null
     * isShaderPackInUse handle, left after a failed lookup, also reports a pack in use.
     */
    private static boolean shaderPackInUse() {
        if (ModList.get().isLoaded("oculus")) {
            return true;
        }
        if (!ModList.get().isLoaded("iris")) {
            return false;
        }
        try {
            if (!irisChecked) {
                irisChecked = true;
                var api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                irisInstance = api.getMethod("getInstance");
                irisInUse = api.getMethod("isShaderPackInUse");
            }
            return irisInUse == null || (boolean) irisInUse.invoke(irisInstance.invoke(null));
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // An unusable Iris API is treated as a shader pack in use; overlay fallbacks remain.
            return true;
        }
    }
}
