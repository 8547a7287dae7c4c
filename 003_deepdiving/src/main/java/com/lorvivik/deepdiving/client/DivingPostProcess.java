/*
 * Drives a full-screen post-processing pass that tints the world according to the local diver's
 * condition levels, with a timed command preview that can stand in for received data. tick runs
 * once per client tick: it starts a fresh session when the level or player object changes, counts
 * the preview down, rechecks for an external shader pack every 20 ticks and feeds the snapshot
 * into the shared ConditionVisualState. render samples those levels, builds the PostChain against
 * the main render target when needed, pushes uniforms and runs it, setting processed so
 * fallbackLevels and handlesNausea know whether the shader drew this frame. All state is static,
 * so there is one session at a time.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.diving.DiverService;
import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.util.Bounds;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.client.renderer.PostChain;
import net.minecraftforge.fml.ModList;

import org.lwjgl.opengl.GL11;
import org.slf4j.Logger;

/** Client world shader lifecycle with command preview. */
public final class DivingPostProcess {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Smoothed condition levels: tick advances them, while render and levels sample them with the
     * partial tick.
     */
    private static final ConditionVisualState state = new ConditionVisualState();
    /**
     * chain, effect and target are set together in render and cleared together in close; target
     * records which main render target the chain was built for, so a replaced target forces a
     * rebuild.
     */
    private static PostChain chain;
    private static EffectInstance effect;
    private static RenderTarget target;
    /**
     * Level and player the current state belongs to, compared by reference in tick to detect a
     * different level or player object.
     */
    private static Object sessionLevel;
    private static Object sessionPlayer;
    /**
     * Snapshot that was current when the session began; visualSnapshot treats it as absent, so
     * data left from the previous session is not shown until a new snapshot object arrives.
     */
    private static DivingPackets.Snapshot ignoredSnapshot;
    /**
     * While non-null this replaces the received snapshot and also makes allowedPlayer pass.
     */
    private static DivingPackets.Snapshot preview;
    /**
     * width and height are the size last passed to the chain resize, and 0 forces a resize;
     * previewTicks clears the preview at zero; packCheckTicks throttles shaderPackInUse.
     */
    private static int width, height, previewTicks, packCheckTicks;
    /**
     * failed latches after an exception until reload; processed is true only for a frame whose
     * shader pass completed; irisChecked makes the reflection lookup run once.
     */
    private static boolean failed, processed, shaderPackActive, irisChecked;
    private static Method irisInstance, irisInUse;
    private static long processedFrames;

    public static void tick() {
        Minecraft minecraft = Minecraft.m_91087_();
        // Without a player or level, or when the player's m_6084_ is false, everything is dropped,
        // including any preview.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || !minecraft.f_91074_.m_6084_()) {
            reset();
            return;
        }
        // New session: smoothed state, overlays and chain are discarded, and the snapshot received
        // so far is marked as ignored.
        if (sessionLevel != minecraft.f_91073_ || sessionPlayer != minecraft.f_91074_) {
            state.reset();
            DivingVision.reset();
            close();
            preview = null;
            ignoredSnapshot = ClientRegistration.snapshot;
            sessionLevel = minecraft.f_91073_;
            sessionPlayer = minecraft.f_91074_;
        }
        // Returning here while m_91104_ holds freezes the preview countdown, pack checks and
        // smoothing.
        if (minecraft.m_91104_()) {
            return;
        }
        // Only decrements while positive, so a stopped preview (0) stays at 0 instead of going
        // negative.
        if (previewTicks > 0 && --previewTicks == 0) {
            preview = null;
        }
        // packCheckTicks starts at 0, so the first live tick checks at once, then every 20 ticks.
        if (--packCheckTicks <= 0) {
            shaderPackActive = shaderPackInUse();
            packCheckTicks = 20;
        }
        // With no snapshot or no allowed player the state is fed NONE rather than physiology
        // values.
        DivingPackets.Snapshot snapshot = visualSnapshot();
        state.tick(snapshot == null || !allowedPlayer() ? ConditionVisualState.Levels.NONE
                : ConditionVisualState.fromPhysiology(snapshot.oxygenation(), snapshot.narcosis(), snapshot.toxicity(),
                snapshot.stress(), snapshot.pressureInjury(), snapshot.pressureShock()));
    }

    /**
     * Preview wins; otherwise the received snapshot is returned only when the diver is active or a
     * QA system property is set, and never the one ignored at session start.
     */
    public static DivingPackets.Snapshot visualSnapshot() {
        if (preview != null) {
            return preview;
        }
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // && binds tighter than ||, so this reads: no player, or (inactive and neither QA property
        // set).
        if (player == null || !DiverService.active(player) && !Boolean.getBoolean("deepdiving.visualQa")
            && !Boolean.getBoolean("deepdiving.shaderQa")) {
            return null;
        }
        DivingPackets.Snapshot snapshot = ClientRegistration.snapshot;
        return snapshot == ignoredSnapshot ? null : snapshot;
    }

    /**
     * Same gate as visualSnapshot plus m_6084_, and an active preview also qualifies.
     */
    private static boolean allowedPlayer() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player != null && player.m_6084_()
            && (DiverService.active(player) || preview != null
            || Boolean.getBoolean("deepdiving.visualQa") || Boolean.getBoolean("deepdiving.shaderQa"));
    }

    public static void render(float partial) {
        // Cleared first so every early return reports that the shader did not draw this frame.
        processed = false;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || !allowedPlayer()) {
            close();
            return;
        }
        ConditionVisualState.Levels levels = levels(partial);
        // Below 0.002 on every channel, with shaders off, or with an external pack active and
        // SHADER_PACK_FALLBACK set, the chain is closed rather than kept idle.
        if (levels.maximum() <= 0.002D || !DivingConfig.SHADER_EFFECTS.get() || shaderPackActive && DivingConfig.SHADER_PACK_FALLBACK.get()
        ) {
            close();
            return;
        }
        // After a failure nothing is rebuilt until reload clears failed; processed stays false, so
        // fallbackLevels hands the conditions to the overlays.
        if (failed) {
            return;
        }
        RenderTarget main = minecraft.m_91385_();
        // Saved so the finally block can restore the filter after it is switched to GL_LINEAR for
        // the pass.
        int mainFilter = main.f_83922_;
        try {
            // Rebuild when the main target object changed or after a close; width and height are
            // zeroed so the resize below always runs on a fresh chain.
            if (target != main || chain == null) {
                close();
                chain = new PostChain(minecraft.m_91097_(), minecraft.m_91098_(), main,
                    DeepDiving.id("shaders/post/diving.json"));
                // Two passes: diving reads main into diving_swap, then copy writes the result back
                // into main; effect keeps the first pass's EffectInstance so uniform can set its
                // values.
                RenderTarget swap = chain.m_110036_("diving_swap");
                effect = chain.m_110042_("deepdiving:diving", main, swap).m_110074_();
                chain.m_110042_("deepdiving:copy", swap, main);
                target = main;
                width = height = 0;
            }
            if (width != main.f_83915_ || height != main.f_83916_) {
                width = main.f_83915_;
                height = main.f_83916_;
                chain.m_110025_(width, height);
            }
            // These calls need effect, which the rebuild above guarantees is set by this point.
            uniform("Hypoxia", levels.hypoxia());
            uniform("Narcosis", levels.narcosis());
            uniform("Toxicity", levels.toxicity());
            uniform("Decompression", levels.decompression());
            uniform("Pressure", levels.pressure());
            uniform("Shock", levels.shock());
            uniform("Clock", state.time(partial));
            // 0 under REDUCED_MOTION, otherwise a value read from the client options.
            uniform("Motion", DivingConfig.REDUCED_MOTION.get() ? 0.0D
                : minecraft.f_91066_.m_231924_().m_231551_());
            uniform("CenterCalm", DivingConfig.SHADER_CENTER_CALM.get());
            uniform("Quality", DivingConfig.SHADER_QUALITY.get()
                == DivingConfig.ShaderQuality.HIGH ? 1.0D : 0.0D);
            uniform("Blood", DivingConfig.BLOOD_EFFECTS.get() ? 1.0D : 0.0D);
            // Blend and depth test stay off for the pass; the finally block turns them back on and
            // restores default blending whether or not the pass succeeded.
            RenderSystem.disableBlend();
            RenderSystem.disableDepthTest();
            RenderSystem.resetTextureMatrix();
            main.m_83936_(GL11.GL_LINEAR);
            chain.m_110023_(0.0F);
            processed = true;
            ++processedFrames;
        } catch (Exception | LinkageError exception) {
            failed = true;
            close();
            LOGGER.warn("Deep Diving world shader unavailable; retaining condition "
                + "overlays. Reload resources to retry.", exception);
        } finally {
            main.m_83936_(mainFilter);
            main.m_83947_(true);
            RenderSystem.enableDepthTest();
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
        }
    }

    /**
     * Narrows the double to float; effect must be non-null, which holds only inside render after
     * the chain exists.
     */
    private static void uniform(String name, double value) {
        effect.m_108960_(name).m_5985_((float) value);
    }

    public static ConditionVisualState.Levels levels(float partial) {
        // With visual effects off or no allowed player, every channel is zero regardless of the
        // smoothed state.
        if (!DivingConfig.VISUAL_EFFECTS.get() || !allowedPlayer()) {
            return ConditionVisualState.Levels.NONE;
        }
        ConditionVisualState.Levels raw = state.sample(partial);
        double master = DivingConfig.EFFECT_INTENSITY.get()
            * DivingConfig.SHADER_INTENSITY.get();
        // Each channel is scaled by EFFECT_INTENSITY times SHADER_INTENSITY and zeroed when its
        // toggle is off; shock shares the PRESSURE_SHADER toggle. Example: raw narcosis 0.6 with
        // intensities 0.5 and 0.8 gives master 0.4 and narcosis 0.24.
        return new ConditionVisualState.Levels(DivingConfig.HYPOXIA_SHADER.get()
            ? raw.hypoxia() * master : 0D, DivingConfig.NARCOSIS_SHADER.get()
            ? raw.narcosis() * master : 0D,
            DivingConfig.TOXICITY_SHADER.get() ? raw.toxicity() * master : 0D,
            DivingConfig.DECOMPRESSION_SHADER.get()
                ? raw.decompression() * master : 0D,
            DivingConfig.PRESSURE_SHADER.get() ? raw.pressure() * master : 0D,
            DivingConfig.PRESSURE_SHADER.get() ? raw.shock() * master : 0D);
    }

    /**
     * Overlay copy of levels, non-empty only when the shader did not draw this frame and both
     * SHADER_EFFECTS and SHADER_OVERLAY_FALLBACK are set.
     */
    public static ConditionVisualState.Levels fallbackLevels(float partial) {
        return processed || !DivingConfig.SHADER_EFFECTS.get() || !DivingConfig.SHADER_OVERLAY_FALLBACK.get()
            ? ConditionVisualState.Levels.NONE : levels(partial);
    }

    /**
     * Severity is clamped to 1..3 and mapped to amount 1/3, 2/3 or 1. Example: hypoxia at severity
     * 3 puts 70 - 45 = 25 in the hypoxia-driven slot, and severity 1 puts 70 - 15 = 55; blackout
     * fixes that slot at 10 and sets the BLACKOUT and HYPOXIA warning bits. An unlisted type
     * leaves that slot at 100 and the other condition slots at 0.
     */
    public static void preview(String type, int requestedSeverity) {
        double amount = Bounds.clamp(requestedSeverity, 1, 3) / 3.0D;
        boolean combined = type.equals("combined");
        boolean blackout = type.equals("blackout");
        preview = new DivingPackets.Snapshot(
            0.0D,
            1.0D,
            0.0D,
            0.0D,
            0.0D,
            blackout ? 10.0D : combined || type.equals("hypoxia") ? 70.0D - amount * 45.0D : 100.0D,
            combined || type.equals("toxicity") ? 15.0D + amount * 100.0D : 0.0D,
            combined || type.equals("narcosis") ? 0.2D + amount * 2.6D : 0.0D,
            combined || type.equals("decompression") ? 10.0D + amount * 70.0D : 0.0D,
            0.0D,
            combined || type.equals("pressure") ? 10.0D + amount * 90.0D : 0.0D,
            0.0D,
            0,
            21,
            0,
            blackout ? DiverService.BLACKOUT | DiverService.HYPOXIA : 0,
            true,
            -1.0D,
            0.75D
        );
        // 1200 ticks; tick clears the preview when the count reaches zero, and stopPreview clears
        // it sooner.
        previewTicks = 1200;
    }

    public static void stopPreview() {
        preview = null;
        previewTicks = 0;
    }

    /**
     * Checked in priority order: disabled, failed, external pack, then whether a chain is
     * currently built; the size shown is the last one passed to the resize.
     */
    public static String status() {
        if (!DivingConfig.VISUAL_EFFECTS.get() || !DivingConfig.SHADER_EFFECTS.get()) {
            return "Shaders disabled";
        }
        if (failed) {
            return "Overlay fallback: shader resource error (reload resources to retry)";
        }
        if (shaderPackActive && DivingConfig.SHADER_PACK_FALLBACK.get()) {
            return "Overlay fallback: external shader pack";
        }
        return chain == null ? "Ready; no active condition" : "World shader active (" + width + " x " + height + ")";
    }

    public static boolean isLoaded() {
        // True only between a successful build in render and the next close.
        return chain != null;
    }

    public static boolean handlesNausea() {
        // False when visuals are off or intensity is 0, always true under REDUCED_MOTION,
        // otherwise true only if the shader drew this frame and narcosis, toxicity or
        // decompression exceeds 0.01 at partial tick 1.
        if (!DivingConfig.VISUAL_EFFECTS.get()
            || DivingConfig.EFFECT_INTENSITY.get() == 0.0D) {
            return false;
        }
        if (DivingConfig.REDUCED_MOTION.get()) {
            return true;
        }
        if (!processed || !DivingConfig.SHADER_EFFECTS.get()) {
            return false;
        }
        ConditionVisualState.Levels levels = levels(1.0F);
        double nausea = Math.max(levels.narcosis(),
            Math.max(levels.toxicity(), levels.decompression()));
        return nausea > 0.01D;
    }

    public static long processedFrames() {
        return processedFrames;
    }

    public static void reload() {
        // Off the render thread the call re-queues itself, so close and the flag reset run on the
        // thread that runs render.
        if (!RenderSystem.isOnRenderThread()) {
            RenderSystem.recordRenderCall(DivingPostProcess::reload);
            return;
        }
        close();
        failed = false;
    }

    public static void reset() {
        // Full teardown including the preview and the ignored snapshot, so the next live tick
        // starts a new session.
        state.reset();
        stopPreview();
        sessionPlayer = sessionLevel = null;
        ignoredSnapshot = null;
        processed = false;
        DivingVision.reset();
        close();
    }

    private static void close() {
        // Safe to repeat; zeroing width and height makes a rebuilt chain resize on its first
        // frame.
        if (chain != null) {
            chain.close();
        }
        chain = null;
        effect = null;
        target = null;
        width = height = 0;
    }

    private static boolean shaderPackInUse() {
        // Without iris or oculus loaded no reflection is attempted.
        if (!ModList.get().isLoaded("iris") && !ModList.get().isLoaded("oculus")) {
            return false;
        }
        try {
            // After a failed first lookup irisChecked stays true and irisInUse stays null, so
            // later calls return true without retrying.
            if (!irisChecked) {
                irisChecked = true;
                Class<?> holder = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                irisInstance = holder.getMethod("getInstance");
                irisInUse = holder.getMethod("isShaderPackInUse");
            }
            return irisInUse == null || (Boolean) irisInUse.invoke(irisInstance.invoke(null));
        } catch (ReflectiveOperationException | LinkageError exception) {
            return true;
        }
    }

    private DivingPostProcess() {
    }
}
