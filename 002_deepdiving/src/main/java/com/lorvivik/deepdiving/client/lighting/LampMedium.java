/*
 * Builds a 41×41×41 grid of block cells centred on the camera block and uploads it as an RG 32-bit
 * float 3D texture: red holds the water fluid height and green the sediment density, both zero
 * outside loaded chunks, outside water, or inside a dry compartment. `update` rebuilds the grid
 * when the camera block drifts 3 or more blocks from the grid centre on any axis, or once at least
 * 4 game ticks have passed. The texture is allocated on the first upload and overwritten in place
 * afterwards, and the caller's 3D texture and pixel-unpack-buffer bindings are restored. `close`
 * frees the texture and clears the origin, so the next `update` re-centres and re-allocates.
 */
package com.lorvivik.deepdiving.client.lighting;

import com.lorvivik.deepdiving.client.sediment.SedimentClouds;
import com.lorvivik.deepdiving.compat.DeepSeasCompatibility;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL21;
import org.lwjgl.opengl.GL30;

/** Water height and sediment density in a 41-block cube around the camera, uploaded as an RG 3D texture. */
final class LampMedium {
    /**
     * 41 cells per axis is 20 on each side of the camera block plus the block itself.
     */
    static final int X = 41;
    static final int Y = 41;
    static final int Z = 41;

    /**
     * Two interleaved floats per cell, height then density, giving 41·41·41·2 = 137842 floats,
     * reused on every rebuild.
     */
    private final float[] values = new float[X * Y * Z * 2];
    private int texture;
    /**
     * Lower corner of the grid in block coordinates; the camera block sat at origin + 20 on each
     * axis when the grid was built.
     */
    private BlockPos origin;
    /**
     * Game time of the last rebuild; together with a null origin this marks "never built".
     */
    private long updated = Long.MIN_VALUE;

    void update(ClientLevel level, Vec3 camera) {
        BlockPos anchor = BlockPos.containing(camera);
        // Example: origin.x = 100 puts the centre at 120; a camera block at x = 123 gives |123 −
        // 100 − 20| = 3, so the grid counts as moved.
        boolean moved =
                origin == null
                        || Math.abs(anchor.getX() - origin.getX() - 20) >= 3
                        || Math.abs(anchor.getY() - origin.getY() - 20) >= 3
                        || Math.abs(anchor.getZ() - origin.getZ() - 20) >= 3;
        // An unmoved grid is still rebuilt every 4 ticks so that changing water and sediment are
        // picked up.
        if (!moved && level.getGameTime() - updated < 4) return;

        origin = anchor.offset(-20, -20, -20);
        updated = level.getGameTime();
        BlockPos.MutableBlockPos position = new BlockPos.MutableBlockPos();
        for (int z = 0; z < Z; z++) {
            for (int y = 0; y < Y; y++) {
                for (int x = 0; x < X; x++) {
                    position.set(origin.getX() + x, origin.getY() + y, origin.getZ() + z);
                    // x varies fastest, then y, then z, which is the row order glTexImage3D
                    // expects; cell (1,0,0) starts at index 2 and cell (0,1,0) at index 82.
                    int index = ((z * Y + y) * X + x) * 2;
                    // Unloaded chunks give a null state, so those cells stay zero instead of
                    // reading ungenerated terrain.
                    FluidState state = level.hasChunkAt(position) ? level.getFluidState(position) : null;
                    var point = position.getCenter();
                    boolean clear = state != null && state.is(FluidTags.WATER)
                            && !DeepSeasCompatibility.inDryCompartment(level, point);
                    values[index] = clear ? state.getHeight(level, position) : 0f;
                    values[index + 1] = clear ? (float) SedimentClouds.densityAt(point) : 0f;
                }
            }
        }

        // With a pixel-unpack buffer bound, GL reads the data argument as an offset into that
        // buffer, so it is unbound for the upload and put back afterwards.
        int previous = GL11.glGetInteger(GL12.GL_TEXTURE_BINDING_3D);
        int unpack = GL11.glGetInteger(GL21.GL_PIXEL_UNPACK_BUFFER_BINDING);
        GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, 0);
        // The first upload allocates storage; later uploads reuse it, which works because the size
        // never changes.
        if (texture == 0) {
            texture = GL11.glGenTextures();
            GL11.glBindTexture(GL12.GL_TEXTURE_3D, texture);
            // Nearest filtering with edge clamping keeps each block's value distinct and stops
            // lookups outside the grid from wrapping around.
            GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL12.GL_TEXTURE_WRAP_R, GL12.GL_CLAMP_TO_EDGE);
            GL12.glTexImage3D(
                    GL12.GL_TEXTURE_3D,
                    0,
                    GL30.GL_RG32F,
                    X,
                    Y,
                    Z,
                    0,
                    GL30.GL_RG,
                    GL11.GL_FLOAT,
                    values);
        } else {
            GL11.glBindTexture(GL12.GL_TEXTURE_3D, texture);
            GL12.glTexSubImage3D(
                    GL12.GL_TEXTURE_3D,
                    0,
                    0,
                    0,
                    0,
                    X,
                    Y,
                    Z,
                    GL30.GL_RG,
                    GL11.GL_FLOAT,
                    values);
        }
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, previous);
        GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, unpack);
    }

    int texture() {
        return texture;
    }

    Vec3 origin() {
        // Lower corner as a double vector so the renderer can express it relative to the camera;
        // it is valid only after the first `update`.
        return Vec3.atLowerCornerOf(origin);
    }

    /**
     * The reset fields make the next `update` treat the grid as moved and generate a new texture.
     */
    void close() {
        if (texture != 0) GL11.glDeleteTextures(texture);
        texture = 0;
        origin = null;
        updated = Long.MIN_VALUE;
    }
}
