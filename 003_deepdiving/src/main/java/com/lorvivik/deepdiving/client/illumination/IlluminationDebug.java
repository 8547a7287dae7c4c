/*
 * Timing, logging and GL-error helpers for the illumination renderer. Callers take now() before a
 * step and pass it to ms() afterwards; stage and shadowStage log a step only when it reaches the
 * warning threshold. frameFinished folds each frame's total into running statistics kept in static
 * fields and logs spikes with a heap and GC snapshot. It also writes a summary roughly every five
 * seconds and then resets those totals.
 */
package com.lorvivik.deepdiving.client.illumination;

import com.mojang.logging.LogUtils;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import org.lwjgl.opengl.GL11;
import org.slf4j.Logger;

public final class IlluminationDebug {
    public static final boolean ENABLED = true;
    /**
     * Thresholds are inclusive: a stage of exactly 2 ms is logged, a 10 ms frame is a spike and a
     * 20 ms frame a hard spike.
     */
    public static final double STAGE_WARN_MS = 2.0D;
    public static final double FRAME_WARN_MS = 10.0D;
    public static final double HARD_SPIKE_MS = 20.0D;
    /**
     * Five seconds in nanoseconds.
     */
    public static final long SUMMARY_INTERVAL_NS = 5_000_000_000L;

    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * The frame counter is atomic; the summary fields below are plain statics changed only by
     * frameFinished.
     */
    private static final AtomicLong FRAME_COUNTER = new AtomicLong();
    private static long lastSummaryNs;
    private static long accumulatedFrames;
    private static double accumulatedFrameMs;
    private static double maxFrameMs;
    private static long maxFrameIndex;

    public static long now() {
        return System.nanoTime();
    }

    public static double ms(long startNs) {
        // Elapsed nanoseconds as milliseconds: 2,500,000 ns gives 2.5.
        return (System.nanoTime() - startNs) / 1_000_000.0D;
    }

    public static long nextFrame() {
        return FRAME_COUNTER.incrementAndGet();
    }

    public static void stage(long frame, String stage, double ms, String detail) {
        if (ms < STAGE_WARN_MS) {
            return;
        }
        LOGGER.warn("[Illumination][frame={}] {} took {} ms{}", frame, stage, fmt(ms), suffix(detail));
    }

    public static void shadowStage(String projector, String stage, double ms, String detail) {
        if (ms < STAGE_WARN_MS) {
            return;
        }
        LOGGER.warn("[Illumination][shadow={}] {} took {} ms{}", projector, stage, fmt(ms), suffix(detail));
    }

    public static void info(String format, Object... args) {
        // The prefix is joined to the format string, so its {} placeholders still line up with
        // args.
        LOGGER.info("[Illumination] " + format, args);
    }

    public static void warn(String format, Object... args) {
        LOGGER.warn("[Illumination] " + format, args);
    }

    /**
     * The breakdown feeds only the spike line and the summary's projector count, and that count is
     * taken from whichever frame triggers the summary.
     */
    public static void frameFinished(long frame, double totalMs, FrameBreakdown b) {
        accumulatedFrames++;
        accumulatedFrameMs += totalMs;
        if (totalMs > maxFrameMs) {
            maxFrameMs = totalMs;
            maxFrameIndex = frame;
        }

        if (totalMs >= FRAME_WARN_MS) {
            MemorySnapshot memory = memorySnapshot();
            String level = totalMs >= HARD_SPIKE_MS ? "HARD SPIKE" : "SPIKE";
            LOGGER.warn("[Illumination][{}][frame={}] total={} ms projectors={} registry={} shadowGet={} depthCopy={} setup={} fullscreen={} restore={} heap={} MiB gcCount={} gcTime={} ms",
                    level, frame, fmt(totalMs), b.projectors, fmt(b.registryMs), fmt(b.shadowGetMs),
                    fmt(b.depthCopyMs), fmt(b.setupMs), fmt(b.fullscreenMs), fmt(b.restoreMs),
                    memory.usedMiB, memory.gcCount, memory.gcTimeMs);
        }

        long now = System.nanoTime();
        // The first call only starts the clock, so the first summary comes about five seconds
        // after the first finished frame.
        if (lastSummaryNs == 0L) {
            lastSummaryNs = now;
        }
        if (now - lastSummaryNs >= SUMMARY_INTERVAL_NS) {
            double avg = accumulatedFrames == 0L ? 0.0D : accumulatedFrameMs / accumulatedFrames;
            LOGGER.info("[Illumination][SUMMARY] frames={} avg={} ms max={} ms at frame={} currentProjectors={}",
                    accumulatedFrames, fmt(avg), fmt(maxFrameMs), maxFrameIndex, b.projectors);
            accumulatedFrames = 0L;
            accumulatedFrameMs = 0.0D;
            maxFrameMs = 0.0D;
            maxFrameIndex = 0L;
            lastSummaryNs = now;
        }
    }

    public static void glCheck(String phase) {
        int error;
        int count = 0;
        // Drains GL's error queue, stopping after 16 logged errors even if glGetError keeps
        // reporting.
        while ((error = GL11.glGetError()) != GL11.GL_NO_ERROR && count++ < 16) {
            LOGGER.error("[Illumination][GL] phase={} error=0x{} ({})", phase, Integer.toHexString(error), glErrorName(error));
        }
    }

    /**
     * Names the four listed codes; any other value logs as unknown.
     */
    private static String glErrorName(int error) {
        switch (error) {
            case GL11.GL_INVALID_ENUM: return "GL_INVALID_ENUM";
            case GL11.GL_INVALID_VALUE: return "GL_INVALID_VALUE";
            case GL11.GL_INVALID_OPERATION: return "GL_INVALID_OPERATION";
            case GL11.GL_OUT_OF_MEMORY: return "GL_OUT_OF_MEMORY";
            default: return "unknown";
        }
    }

    private static MemorySnapshot memorySnapshot() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free, truncated to whole MiB: 1,610,612,736 bytes give 1536.
        long usedMiB = (runtime.totalMemory() - runtime.freeMemory()) / (1024L * 1024L);
        long gcCount = 0L;
        long gcTime = 0L;
        List<GarbageCollectorMXBean> beans = ManagementFactory.getGarbageCollectorMXBeans();
        for (GarbageCollectorMXBean bean : beans) {
            long c = bean.getCollectionCount();
            long t = bean.getCollectionTime();
            // A collector bean reports -1 when a count or time is undefined, so only positive
            // values are summed.
            if (c > 0L) {
                gcCount += c;
            }
            if (t > 0L) {
                gcTime += t;
            }
        }
        return new MemorySnapshot(usedMiB, gcCount, gcTime);
    }

    private static String suffix(String detail) {
        // A null or blank detail adds nothing; otherwise the detail follows a " | " separator.
        return detail == null || detail.isBlank() ? "" : " | " + detail;
    }

    private static String fmt(double value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }

    public static final class FrameBreakdown {
        public int projectors;
        public double registryMs;
        public double shadowGetMs;
        public double depthCopyMs;
        public double setupMs;
        public double fullscreenMs;
        public double restoreMs;
    }

    private record MemorySnapshot(long usedMiB, long gcCount, long gcTimeMs) {
    }

    private IlluminationDebug() {
    }
}
