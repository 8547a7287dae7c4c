/*
 * Renders and caches depth-only shadow maps for spot and area lights. get and getArea build a
 * light view-projection matrix and a projection key, then getInternal finds the ShadowCache for
 * the source's cache key, creating its framebuffer and depth texture on first use. It re-renders
 * when game time has moved on or the transform or projection changed. renderShadowMap reuses or
 * rebuilds the static block geometry, appends entity geometry every pass, uploads everything into
 * one shared vertex buffer and draws it with a lazily built shader, restoring the GL state it
 * changed. All state is static and every call issues GL commands, so these calls need the GL
 * context to be current.
 */
package com.FenraNo.illuminationapi.client;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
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

public final class LightShadowMap {
    /**
     * Width and height in texels of every depth texture, and the viewport used while drawing into
     * it.
     */
    public static final int SIZE = 512;
    /**
     * Near plane distance for both projections; getArea also adds it to the plane radius that
     * widens the area box.
     */
    private static final float NEAR = 0.035F;
    /**
     * With a value of one, any advance of game time causes a fresh render, even for a light that
     * has not changed.
     */
    private static final long REFRESH_TICKS = 1L;
    /**
     * Static block geometry may be reused for this many ticks before a forced rescan.
     */
    private static final long STATIC_GEOMETRY_REFRESH_TICKS = 10L;
    /**
     * Incremented once per render pass and used only to label debug output.
     */
    private static long shadowSerial = 0L;
    /**
     * One cache per light, keyed by ClientLightSource.cacheKey(), each owning its own framebuffer
     * and depth texture.
     */
    private static final Map<Object, ShadowCache> CACHE = new HashMap<>();
    /**
     * Shader program, vertex array and vertex buffer are shared by all lights; program stays zero
     * until ensureProgram succeeds, so a failed build is attempted again on every render.
     */
    private static int program;
    private static int vao;
    private static int vbo;

    private LightShadowMap() {
    }

    /**
     * Spot light entry point: a perspective frustum whose full field of view is twice
     * outerAngleDeg; beamStart only moves the start of the block and entity scan.
     */
    public static ShadowData get(ClientLightSource source, Vec3 lightPos, Vector3f forward, Vector3f up,
                                 float range, float outerAngleDeg, float beamStart) {
        Matrix4f lightViewProj = buildSpotLightViewProj(forward, up, range, outerAngleDeg);
        // Changing range or the outer angle must force a rebuild even if the light has not moved or rotated.
        int projectionKey = 31 * Float.floatToIntBits(range) + Float.floatToIntBits(outerAngleDeg);
        return getInternal(source, lightPos, forward, up, range, outerAngleDeg, beamStart, lightViewProj, projectionKey);
    }

    /**
     * Area light entry point: an orthographic box whose half extents are the light's half size
     * plus a margin that grows with range. For range 10, width 2 and height 1, planeRadius is
     * 0.035 + 0.95 = 0.985, so hw = 1 + 0.985 + 0.25 = 2.235 and hh = 0.5 + 0.985 + 0.25 = 1.735.
     */
    public static ShadowData getArea(ClientLightSource source, Vec3 lightPos, Vector3f forward, Vector3f up,
                                     float range, float width, float height) {
        float planeRadius = NEAR + range * 0.095F;
        float hw = Math.max(0.2F, width * 0.5F + planeRadius + 0.25F);
        float hh = Math.max(0.2F, height * 0.5F + planeRadius + 0.25F);
        Matrix4f lightViewProj = buildAreaLightViewProj(forward, up, range, hw, hh);
        // The cone-based scan needs an angle, so the box is turned into an equivalent half angle.
        // With the example above, atan2(2.235, 10) is about 12.6 degrees, which lies inside the 4
        // to 60 clamp.
        float maxSpread = Math.max(hw, hh);
        float equivalentAngle = (float) Math.toDegrees(Math.atan2(maxSpread, Math.max(0.25F, range)));
        equivalentAngle = Math.max(4.0F, Math.min(60.0F, equivalentAngle));
        // The key is built from range, width and height, which fully determine hw and hh, so
        // resizing the light forces a rebuild.
        int projectionKey = Float.floatToIntBits(range);
        projectionKey = 31 * projectionKey + Float.floatToIntBits(width);
        projectionKey = 31 * projectionKey + Float.floatToIntBits(height);
        return getInternal(source, lightPos, forward, up, range, equivalentAngle, 0.0F, lightViewProj, projectionKey);
    }

    /**
     * Finds or creates the light's cache and calls renderShadowMap only when needed. The returned
     * texture is always the cached one, so when no render is needed it still holds the previous
     * map.
     */
    private static ShadowData getInternal(ClientLightSource source, Vec3 lightPos, Vector3f forward, Vector3f up,
                                          float range, float scanAngleDeg, float beamStart,
                                          Matrix4f lightViewProj, int projectionKey) {
        long tick = source.level().getGameTime();
        Object key = source.cacheKey();
        ShadowCache cache = CACHE.get(key);
        if (cache == null) {
            cache = createCache();
            CACHE.put(key, cache);
        }
        // The thresholds ignore jitter: a squared distance of 2.5e-07 is a move of 0.0005 blocks,
        // and a dot product of 0.999995 is a turn of roughly 0.18 degrees. Null fields mark a
        // cache that has never rendered.
        boolean transformChanged = cache.lastLightPos == null
                || cache.lastLightPos.distanceToSqr(lightPos) > 2.5e-07
                || cache.lastForward == null
                || cache.lastForward.dot(forward) < 0.999995F
                || cache.lastUp == null
                || cache.lastUp.dot(up) < 0.999995F;
        boolean projectionChanged = cache.lastProjectionKey != projectionKey;
        // lastTick is -1 on a new cache. Several calls within the same tick reuse the texture
        // unless the light moved or its projection changed.
        if (cache.lastTick < 0 || tick - cache.lastTick >= REFRESH_TICKS || transformChanged || projectionChanged) {
            // A projection change is passed in as a transform change so that the static geometry
            // is rescanned for the new volume.
            renderShadowMap(source, cache, lightPos, forward, up, range, scanAngleDeg, beamStart, lightViewProj,
                    transformChanged || projectionChanged, projectionKey);
            cache.lastTick = tick;
            // Vec3 is immutable and can be kept as is, while the mutable Vector3f arguments are
            // copied so that later changes by the caller do not alter the stored orientation.
            cache.lastLightPos = lightPos;
            cache.lastForward = new Vector3f(forward);
            cache.lastUp = new Vector3f(up);
            cache.lastProjectionKey = projectionKey;
        }
        return new ShadowData(cache.depthTexture, lightViewProj);
    }

    /**
     * Creates a 24-bit depth texture with no initial data and attaches it to a new framebuffer.
     * Compare mode with LEQUAL makes shadow-sampler lookups return a filtered pass fraction. Clamp
     * to border with border depth 1.0 makes samples outside the map compare as lit.
     */
    private static ShadowCache createCache() {
        int fbo = GL30.glGenFramebuffers();
        int depthTexture = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, depthTexture);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL14.GL_DEPTH_COMPONENT24, SIZE, SIZE,
                0, GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, (ByteBuffer) null);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL13.GL_CLAMP_TO_BORDER);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL13.GL_CLAMP_TO_BORDER);
        FloatBuffer border = org.lwjgl.BufferUtils.createFloatBuffer(4);
        border.put(1.0F).put(1.0F).put(1.0F).put(1.0F).flip();
        GL11.glTexParameterfv(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_BORDER_COLOR, border);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL14.GL_TEXTURE_COMPARE_MODE, GL14.GL_COMPARE_R_TO_TEXTURE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL14.GL_TEXTURE_COMPARE_FUNC, GL11.GL_LEQUAL);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, depthTexture, 0);
        // The framebuffer has no colour attachment, so draw and read buffers are set to none for
        // it to be complete.
        GL11.glDrawBuffer(GL11.GL_NONE);
        GL11.glReadBuffer(GL11.GL_NONE);
        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        // Both bindings are reset to zero, not to what was bound before, and this happens before
        // the status check so a failure does not leave them bound.
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
            throw new IllegalStateException("Illumination shadow framebuffer incomplete: 0x"
                    + Integer.toHexString(status));
        }
        return new ShadowCache(fbo, depthTexture);
    }

    /**
     * lookAt places the eye at the origin, so the matrix holds only orientation and projection and
     * does not include the light position. Multiplying in the order projection times view applies
     * the view first.
     */
    private static Matrix4f buildSpotLightViewProj(Vector3f forward, Vector3f up, float range, float outerAngleDeg) {
        Matrix4f projection = new Matrix4f()
                .perspective((float) Math.toRadians(outerAngleDeg * 2.0F), 1.0F, NEAR, range);
        Matrix4f view = new Matrix4f().lookAt(0, 0, 0, forward.x, forward.y, forward.z, up.x, up.y, up.z);
        return projection.mul(view);
    }

    /**
     * Same view as the spot light with an orthographic projection, so the box keeps a constant
     * cross section from NEAR to range.
     */
    private static Matrix4f buildAreaLightViewProj(Vector3f forward, Vector3f up, float range,
                                                   float halfWidth, float halfHeight) {
        Matrix4f projection = new Matrix4f().ortho(-halfWidth, halfWidth, -halfHeight, halfHeight, NEAR, range);
        Matrix4f view = new Matrix4f().lookAt(0, 0, 0, forward.x, forward.y, forward.z, up.x, up.y, up.z);
        return projection.mul(view);
    }

    /**
     * Rebuilds static geometry if needed, combines it with fresh entity geometry, and draws
     * everything into the cache's depth texture. The GL state touched by the pass is saved first
     * and restored afterwards. transformChanged also carries projection changes from getInternal.
     */
    private static void renderShadowMap(ClientLightSource source, ShadowCache cache, Vec3 lightPos, Vector3f forward,
                                        Vector3f up, float range, float outerAngleDeg, float beamStart,
                                        Matrix4f lightViewProj, boolean transformChanged, int projectionKey) {
        long totalStart = IlluminationDebug.now();
        long serial = ++shadowSerial;
        String projector = source.debugName() + "#" + serial;
        ensureProgram();
        // Without a program the method returns before touching any GL state, yet getInternal still
        // records this tick and transform.
        if (program == 0) return;
        long tick = source.level().getGameTime();
        boolean noGeometry = cache.staticGeometry == null;
        boolean cacheExpired = tick - cache.staticGeometryTick >= STATIC_GEOMETRY_REFRESH_TICKS;
        // The cached values start as NaN, and any comparison with NaN is false, so on a fresh
        // cache this stays false and the rebuild comes from noGeometry instead.
        boolean opticsChanged = Math.abs(cache.staticRange - range) > 0.001F
                || Math.abs(cache.staticOuterAngle - outerAngleDeg) > 0.001F
                || Math.abs(cache.staticBeamStart - beamStart) > 0.001F
                || cache.staticProjectionKey != projectionKey;
        boolean rebuildStatic = noGeometry || transformChanged || cacheExpired || opticsChanged;
        ShadowDebugStats stats = new ShadowDebugStats();

        // Static block geometry is the expensive part: it scans the whole cone. Keep it cached for ten ticks or
        // until the light moves/rotates/changes scan volume. Entities are rebuilt every shadow pass.
        if (rebuildStatic) {
            long staticStart = IlluminationDebug.now();
            // A new builder replaces the old static geometry rather than clearing it, starting at
            // 65536 floats.
            cache.staticGeometry = new FloatBuilder(65536);
            collectBlockGeometry(source.level(), source.excludedBlockPos(), lightPos, forward, up, range,
                    outerAngleDeg, beamStart, cache.staticGeometry, stats);
            // Extra geometry from the source's contributor goes into the static buffer, so it is
            // cached and refreshed together with the blocks.
            if (source.shadowGeometryContributor() != null) source.shadowGeometryContributor().emit(cache.staticGeometry);
            stats.staticBuildMs = IlluminationDebug.ms(staticStart);
            cache.staticGeometryTick = tick;
            cache.staticRange = range;
            cache.staticOuterAngle = outerAngleDeg;
            cache.staticBeamStart = beamStart;
            cache.staticProjectionKey = projectionKey;
            // When several causes apply, the logged reason follows this precedence: cold cache,
            // then transform, then optics, then expiry.
            String reason = noGeometry ? "cold-cache" : transformChanged ? "transform-changed" : opticsChanged ? "optics-changed" : "10-tick-expiry";
            IlluminationDebug.shadowStage(projector, "STATIC geometry rebuild", stats.staticBuildMs,
                    "reason=" + reason + " scanned=" + stats.scannedBlocks + " loaded=" + stats.loadedBlocks
                            + " solid=" + stats.solidBlocks + " coneAccepted=" + stats.coneAcceptedBlocks
                            + " emitCalls=" + stats.blockEmitCalls + " vertices=" + (cache.staticGeometry.size() / 3));
        }

        long combineStart = IlluminationDebug.now();
        // The combined buffer is a copy, so appending entity geometry never alters the cached
        // static geometry; the extra 8192 floats leave room for entities before the buffer has to
        // grow.
        FloatBuilder vertices = new FloatBuilder(Math.max(65536, cache.staticGeometry.size() + 8192));
        vertices.append(cache.staticGeometry);
        stats.staticVertices = cache.staticGeometry.size() / 3;
        stats.combineMs = IlluminationDebug.ms(combineStart);

        long entityStart = IlluminationDebug.now();
        collectEntityGeometry(source.level(), lightPos, forward, up, range, outerAngleDeg, beamStart, vertices, stats);
        stats.entityMs = IlluminationDebug.ms(entityStart);
        stats.totalVertices = vertices.size() / 3;
        stats.dynamicVertices = stats.totalVertices - stats.staticVertices;
        IlluminationDebug.shadowStage(projector, "entity capture", stats.entityMs,
                "queried=" + stats.entitiesQueried + " rendered=" + stats.entitiesRendered + " skipped=" + stats.entitiesSkipped
                        + " vertices=" + stats.dynamicVertices + " worst=" + stats.worstEntity
                        + " worstMs=" + format(stats.worstEntityMs));

        // Saves the viewport, bindings and fixed-function state that this pass changes, so they
        // can be restored after the draw.
        IntBuffer viewport = org.lwjgl.BufferUtils.createIntBuffer(4);
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
        int oldDrawFbo = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        int oldReadFbo = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        int oldVao = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
        int oldVbo = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
        int oldProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        boolean oldDepthTest = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean oldBlend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean oldCull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean oldPolygonOffset = GL11.glIsEnabled(GL11.GL_POLYGON_OFFSET_FILL);
        int oldDepthFunc = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
        boolean oldDepthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        float oldPolygonFactor = GL11.glGetFloat(GL11.GL_POLYGON_OFFSET_FACTOR);
        float oldPolygonUnits = GL11.glGetFloat(GL11.GL_POLYGON_OFFSET_UNITS);

        // Render depth only into the shadow FBO.
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, cache.fbo);
        GL11.glViewport(0, 0, SIZE, SIZE);
        // The depth buffer is cleared to the far value 1.0 so that any fragment passing GL_LESS
        // can write its depth.
        GL11.glClearDepth(1.0D);
        GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthMask(true);
        GL11.glDepthFunc(GL11.GL_LESS);
        GL11.glDisable(GL11.GL_BLEND);
        GL11.glDisable(GL11.GL_CULL_FACE);

        // Culling stays off so both windings cast shadows; the polygon offset biases stored depth.
        GL11.glEnable(GL11.GL_POLYGON_OFFSET_FILL);
        // Factor 1.4 and units 2.0 push the stored depth slightly away from the light, so surfaces
        // do not shadow themselves when compared against the map.
        GL11.glPolygonOffset(1.4F, 2.0F);

        GL20.glUseProgram(program);
        GL30.glBindVertexArray(vao);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vbo);
        long bufferBuildStart = IlluminationDebug.now();
        // A direct buffer sized exactly to the live float count is allocated each pass, because
        // the builder's array is usually longer than its size.
        java.nio.FloatBuffer data = org.lwjgl.BufferUtils.createFloatBuffer(vertices.size());
        data.put(vertices.array(), 0, vertices.size()).flip();
        stats.cpuBufferBuildMs = IlluminationDebug.ms(bufferBuildStart);

        long uploadStart = IlluminationDebug.now();
        // STREAM_DRAW replaces the whole store of the shared vertex buffer on every pass, so
        // nothing from a previous light remains.
        GL15.glBufferData(GL15.GL_ARRAY_BUFFER, data, GL15.GL_STREAM_DRAW);
        stats.gpuUploadMs = IlluminationDebug.ms(uploadStart);
        IlluminationDebug.shadowStage(projector, "vertex buffer build", stats.cpuBufferBuildMs,
                "floats=" + vertices.size() + " bytes=" + (vertices.size() * 4));
        IlluminationDebug.shadowStage(projector, "glBufferData upload", stats.gpuUploadMs,
                "vertices=" + stats.totalVertices);
        // Attribute 0 is bound to Position at link time; each vertex is three tightly packed
        // floats.
        GL20.glEnableVertexAttribArray(0);
        GL20.glVertexAttribPointer(0, 3, GL11.GL_FLOAT, false, 3 * Float.BYTES, 0L);
        FloatBuffer matrix = org.lwjgl.BufferUtils.createFloatBuffer(16);
        lightViewProj.get(matrix);
        // The uniform location is looked up again on every pass.
        GL20.glUniformMatrix4fv(GL20.glGetUniformLocation(program, "LightViewProj"), false, matrix);

        long drawStart = IlluminationDebug.now();
        // Each vertex is three floats and the builder writes whole triangles, so the vertex count
        // is the float count divided by three.
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, vertices.size() / 3);
        stats.shadowDrawCpuMs = IlluminationDebug.ms(drawStart);
        IlluminationDebug.shadowStage(projector, "shadow draw submit", stats.shadowDrawCpuMs,
                "vertices=" + stats.totalVertices + " triangles=" + (stats.totalVertices / 3));
        IlluminationDebug.glCheck("shadow-draw " + projector);

        // Restores state roughly in the reverse order it was changed, ending with the framebuffers
        // and viewport saved above.
        GL11.glPolygonOffset(oldPolygonFactor, oldPolygonUnits);
        setEnabled(GL11.GL_POLYGON_OFFSET_FILL, oldPolygonOffset);
        GL11.glDepthFunc(oldDepthFunc);
        GL11.glDepthMask(oldDepthMask);
        setEnabled(GL11.GL_DEPTH_TEST, oldDepthTest);
        setEnabled(GL11.GL_BLEND, oldBlend);
        setEnabled(GL11.GL_CULL_FACE, oldCull);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, oldVbo);
        GL30.glBindVertexArray(oldVao);
        GL20.glUseProgram(oldProgram);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, oldDrawFbo);
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, oldReadFbo);
        GL11.glViewport(viewport.get(0), viewport.get(1), viewport.get(2), viewport.get(3));
        IlluminationDebug.glCheck("shadow-restore " + projector);
        double totalMs = IlluminationDebug.ms(totalStart);
        // The summary is logged for slow passes and for every static rebuild, even fast ones.
        if (totalMs >= IlluminationDebug.STAGE_WARN_MS || rebuildStatic) {
            IlluminationDebug.warn("[shadow={}] total={} ms staticRebuild={} staticBuild={} ms entity={} ms combine={} ms cpuBuffer={} ms upload={} ms draw={} ms vertices={} staticVertices={} dynamicVertices={} blocks(scanned/loaded/solid/cone)={}/{}/{}/{} entities(query/render/skip)={}/{}/{} blockWorst={} {} ms entityWorst={} {} ms",
                    projector, format(totalMs), rebuildStatic, format(stats.staticBuildMs), format(stats.entityMs), format(stats.combineMs),
                    format(stats.cpuBufferBuildMs), format(stats.gpuUploadMs), format(stats.shadowDrawCpuMs),
                    stats.totalVertices, stats.staticVertices, stats.dynamicVertices,
                    stats.scannedBlocks, stats.loadedBlocks, stats.solidBlocks, stats.coneAcceptedBlocks,
                    stats.entitiesQueried, stats.entitiesRendered, stats.entitiesSkipped,
                    stats.worstBlock, format(stats.worstBlockMs), stats.worstEntity, format(stats.worstEntityMs));
        }
    }

    /**
     * Scans every block in an axis-aligned box around the cone and emits shadow geometry for solid
     * blocks near the cone. For outer angle 30 and range 16, radius is tan(30°) × 16 + 1.75 ≈
     * 10.99. The box reaches from the light to the far end, widened by radius along right and up,
     * plus one block of padding.
     */
    private static void collectBlockGeometry(Level level, BlockPos excludedPos, Vec3 lightPos, Vector3f forward,
                                            Vector3f up, float range, float outerAngleDeg, float beamStart,
                                            FloatBuilder out, ShadowDebugStats stats) {
        double radius = Math.tan(Math.toRadians(outerAngleDeg)) * range + 1.75D;
        Vec3 end = lightPos.add(forward.x * range, forward.y * range, forward.z * range);
        // right and up span the plane across the beam; summing their absolute components gives how
        // far a disc of this radius extends along each world axis.
        Vector3f right = new Vector3f(forward).cross(up).normalize();
        double ex = (Math.abs(right.x) + Math.abs(up.x)) * radius;
        double ey = (Math.abs(right.y) + Math.abs(up.y)) * radius;
        double ez = (Math.abs(right.z) + Math.abs(up.z)) * radius;
        int minX = (int) Math.floor(Math.min(lightPos.x, end.x - ex)) - 1;
        int maxX = (int) Math.floor(Math.max(lightPos.x, end.x + ex)) + 1;
        int minY = (int) Math.floor(Math.min(lightPos.y, end.y - ey)) - 1;
        int maxY = (int) Math.floor(Math.max(lightPos.y, end.y + ey)) + 1;
        int minZ = (int) Math.floor(Math.min(lightPos.z, end.z - ez)) - 1;
        int maxZ = (int) Math.floor(Math.max(lightPos.z, end.z + ez)) + 1;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        float tanOuter = (float) Math.tan(Math.toRadians(outerAngleDeg));
        for (int y = minY; y <= maxY; y++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int x = minX; x <= maxX; x++) {
                    stats.scannedBlocks++;
                    pos.set(x, y, z);
                    // Blocks in chunks that are not loaded are skipped, though they still count as
                    // scanned.
                    if (!level.hasChunkAt(pos)) continue;
                    stats.loadedBlocks++;
                    // The excluded position is skipped so that the block it names does not cast a
                    // shadow into this map.
                    if (excludedPos != null && pos.equals(excludedPos)) continue;
                    BlockState state = level.getBlockState(pos);
                    // Air and replaceable blocks cast no shadow and are skipped before the more
                    // costly cone test.
                    if (state.isAir() || state.canBeReplaced()) continue;
                    stats.solidBlocks++;
                    Vec3 center = Vec3.atCenterOf(pos);
                    Vec3 rel = center.subtract(lightPos);
                    // axial is the distance of the block centre along forward; blocks more than
                    // one block before beamStart or more than 1.5 past range are dropped.
                    float axial = (float) (rel.x * forward.x + rel.y * forward.y + rel.z * forward.z);
                    if (axial < beamStart - 1.0F || axial > range + 1.5F) continue;
                    float lx = (float) (rel.x * right.x + rel.y * right.y + rel.z * right.z);
                    float ly = (float) (rel.x * up.x + rel.y * up.y + rel.z * up.z);
                    // The allowed radius grows with distance and has at least 1.8 blocks of slack.
                    // With outer angle 30 and axial 8, it is 8 × 0.577 + 1.8 ≈ 6.42 blocks.
                    float maxRadial = Math.max(1.8F, axial * tanOuter + 1.8F);
                    if (lx * lx + ly * ly > maxRadial * maxRadial) continue;
                    stats.coneAcceptedBlocks++;
                    long emitStart = IlluminationDebug.now();
                    int before = out.size();
                    // pos is a mutable cursor reused every iteration, so the caster receives an
                    // immutable copy.
                    boolean emitted = BlockShadowCaster.emit(level, pos.immutable(), state, lightPos, 0.0F, out, stats);
                    double emitMs = IlluminationDebug.ms(emitStart);
                    stats.blockEmitCalls++;
                    if (emitted) stats.blocksEmitted++;
                    stats.blockVertices += (out.size() - before) / 3;
                    // Keeps the slowest single block emit and its position for the summary log.
                    if (emitMs > stats.worstBlockMs) {
                        stats.worstBlockMs = emitMs;
                        stats.worstBlock = state.getBlock().toString() + "@" + pos.toShortString();
                    }
                }
            }
        }
    }

    /**
     * Passes the segment from beamStart to range along forward, with the same padded radius as the
     * block scan, to the entity caster, which appends directly to the combined buffer.
     */
    private static void collectEntityGeometry(Level level, Vec3 lightPos, Vector3f forward, Vector3f up,
                                              float range, float outerAngleDeg, float beamStart,
                                              FloatBuilder out, ShadowDebugStats stats) {
        double radius = Math.tan(Math.toRadians(outerAngleDeg)) * range + 1.75D;
        Vec3 start = lightPos.add(forward.x * beamStart, forward.y * beamStart, forward.z * beamStart);
        Vec3 end = lightPos.add(forward.x * range, forward.y * range, forward.z * range);
        EntityShadowCaster.emit(level, start, end, radius, 0.0F, out, stats);
    }

    private static void setEnabled(int capability, boolean enabled) {
        if (enabled) GL11.glEnable(capability);
        else GL11.glDisable(capability);
    }

    /**
     * Loads both shader sources from the classpath, compiles and links them, and creates the
     * shared vertex array and vertex buffer only once linking succeeds. Any failure returns with
     * program left at zero. Deleting a zero shader name is ignored by GL, so the cleanup is
     * harmless when only one stage failed.
     */
    private static void ensureProgram() {
        if (program != 0) return;
        String vertex = readResource("/assets/illuminationapi/shaders/post/light_shadow.vsh");
        String fragment = readResource("/assets/illuminationapi/shaders/post/light_shadow.fsh");
        if (vertex == null || fragment == null) return;
        int vs = compile(GL20.GL_VERTEX_SHADER, vertex);
        int fs = compile(GL20.GL_FRAGMENT_SHADER, fragment);
        if (vs == 0 || fs == 0) {
            GL20.glDeleteShader(vs);
            GL20.glDeleteShader(fs);
            return;
        }
        program = GL20.glCreateProgram();
        GL20.glAttachShader(program, vs);
        GL20.glAttachShader(program, fs);
        // The attribute must be bound before linking so that location 0 matches the
        // glVertexAttribPointer call in renderShadowMap.
        GL20.glBindAttribLocation(program, 0, "Position");
        GL20.glLinkProgram(program);
        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == 0) {
            System.err.println("Illumination API shadow shader link failed:\n"
                    + GL20.glGetProgramInfoLog(program));
            GL20.glDeleteProgram(program);
            program = 0;
        }
        // The shaders are only flagged for deletion here, because the linked program keeps them
        // attached.
        GL20.glDeleteShader(vs);
        GL20.glDeleteShader(fs);
        if (program == 0) return;
        vao = GL30.glGenVertexArrays();
        vbo = GL15.glGenBuffers();
    }

    /**
     * Returns the shader name, or zero after printing the info log and deleting the shader when
     * compilation fails.
     */
    private static int compile(int type, String source) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
            System.err.println("Illumination API shadow shader compile failed:\n"
                    + GL20.glGetShaderInfoLog(shader));
            GL20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Returns the resource as UTF-8 text, or null if it is missing or cannot be read;
     * try-with-resources closes the stream in both cases.
     */
    private static String readResource(String path) {
        InputStream stream = LightShadowMap.class.getResourceAsStream(path);
        if (stream == null) return null;
        try (stream) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException exception) {
            return null;
        }
    }

    /** Per-light shadow framebuffer, depth texture and cached static geometry. */
    private static final class ShadowCache {
        /**
         * lastTick at -1 forces the first render; the NaN and MIN_VALUE fields mark static
         * geometry that has never been built.
         */
        private final int fbo;
        private final int depthTexture;
        private long lastTick = -1L;
        private FloatBuilder staticGeometry;
        private long staticGeometryTick = -1L;
        private Vec3 lastLightPos;
        private Vector3f lastForward;
        private Vector3f lastUp;
        private float staticRange = Float.NaN;
        private float staticOuterAngle = Float.NaN;
        private float staticBeamStart = Float.NaN;
        private int staticProjectionKey = Integer.MIN_VALUE;
        private int lastProjectionKey = Integer.MIN_VALUE;

        private ShadowCache(int fbo, int depthTexture) { this.fbo = fbo; this.depthTexture = depthTexture; }
    }

    /**
     * A growable flat array of x, y, z floats; size counts floats, not vertices. When full,
     * capacity doubles until it fits, so 65536 floats needing 70000 grows to 131072.
     */
    public static final class FloatBuilder {
        private float[] data;
        private int size;

        private FloatBuilder(int initialCapacity) {
            data = new float[initialCapacity];
        }

        /**
         * Splits the quad into triangles a-b-c and a-c-d, so the corners must be given in order
         * around the quad.
         */
        public void quad(Vec3 a, Vec3 b, Vec3 c, Vec3 d) {
            triangle(a, b, c);
            triangle(a, c, d);
        }

        public void triangle(Vec3 a, Vec3 b, Vec3 c) {
            vertex(a);
            vertex(b);
            vertex(c);
        }

        /**
         * Copies only the other builder's live floats, not its spare capacity.
         */
        void append(FloatBuilder other) {
            ensureCapacity(size + other.size);
            System.arraycopy(other.data, 0, data, size, other.size);
            size += other.size;
        }

        private void ensureCapacity(int required) {
            if (required <= data.length) return;
            int capacity = data.length;
            while (capacity < required) capacity *= 2;
            float[] next = new float[capacity];
            System.arraycopy(data, 0, next, 0, size);
            data = next;
        }

        private void vertex(Vec3 p) { add((float) p.x); add((float) p.y); add((float) p.z); }
        private void add(float value) { ensureCapacity(size + 1); data[size++] = value; }
        public int size() { return size; }
        /**
         * Returns the backing array, which is usually longer than the data, so callers must stop
         * at size().
         */
        private float[] array() { return data; }
    }

    /**
     * The depth texture name and the matrix the shadow map was rendered with; sampling needs both.
     */
    public record ShadowData(int textureId, Matrix4f lightViewProj) {
    }

    /**
     * A new instance is made for each render pass and passed to the block and entity casters, so
     * every counter starts at zero for each pass.
     */
    static final class ShadowDebugStats {
        long scannedBlocks, loadedBlocks, solidBlocks, coneAcceptedBlocks, blockEmitCalls, blocksEmitted, blockVertices;
        long bakedCalls, bakedQuads, blockEntities, blockEntityFailures;
        long entitiesQueried, entitiesRendered, entitiesSkipped, entityFailures;
        int staticVertices, dynamicVertices, totalVertices;
        double staticBuildMs, entityMs, combineMs, cpuBufferBuildMs, gpuUploadMs, shadowDrawCpuMs;
        double bakedTotalMs, blockEntityTotalMs, worstBlockMs, worstEntityMs;
        String worstBlock = "none", worstEntity = "none";
    }

    /**
     * Locale.ROOT keeps the decimal point independent of the user's locale in log output.
     */
    private static String format(double value) { return String.format(Locale.ROOT, "%.3f", value); }
}
