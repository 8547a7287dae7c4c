/*
 * Samples a 41-block cube around the camera into a float array and uploads it into one 3D texture
 * owned by this instance. update resamples when the camera's block strays 3 or more blocks from
 * the cube's center on any axis, or when the level's m_46467_ value has advanced by 4 or more
 * since the last upload. close frees the texture and resets state, so the next update starts
 * fresh.
 */
package com.lorvivik.deepdiving.client.lighting;

import com.lorvivik.deepdiving.client.sediment.SedimentClouds;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL21;
import org.lwjgl.opengl.GL30;

/**
 * Cubic sample of the water around the camera, uploaded as a two-channel 3D texture:
 *
 * red   = water fluid height      green = sediment density
 */
final class LampMedium {
    static final int X = 41, Y = 41, Z = 41;
    private int texture;
    private BlockPos origin;
    private long updated = Long.MIN_VALUE;
    /**
     * Two floats per cell: 41 × 41 × 41 × 2 = 137,842.
     */
    private final float[] values = new float[X * Y * Z * 2];

    void update(final ClientLevel level, final Vec3 camera) {
        final var center = BlockPos.m_274446_(camera);
        // The origin sits 20 below the center on each axis, so the camera cell is cell 20 of 41;
        // moving from offset 20 to 23 on one axis sets moved.
        final boolean moved = origin == null ||
                Math.abs(center.m_123341_() - origin.m_123341_() - 20) >= 3 ||
                Math.abs(center.m_123342_() - origin.m_123342_() - 20) >= 3 ||
                Math.abs(center.m_123343_() - origin.m_123343_() - 20) >= 3;
        // A null origin forces the first sample even though updated starts at Long.MIN_VALUE.
        if (!moved && level.m_46467_() - updated < 4) return;
        origin = center.m_7918_(-20, -20, -20);
        updated = level.m_46467_();
        final var position = new BlockPos.MutableBlockPos();
        for (int z = 0; z < Z; z++) for (int y = 0; y < Y; y++) for (int x = 0; x < X; x++) {
            position.m_122178_(origin.m_123341_() + x, origin.m_123342_() + y, origin.m_123343_() + z);
            // x varies fastest, then y, then z, with two channels per cell: (1, 0, 0) maps to 2
            // and (0, 1, 0) maps to 82.
            final int cell = ((z * Y + y) * X + x) * 2;
            // Where m_46805_ is false, the cell is treated as non-water and both channels are 0.
            final var fluid = level.m_46805_(position) ? level.m_6425_(position) : null;
            final var sample = position.m_252807_();
            final boolean water = fluid != null && fluid.m_205070_(FluidTags.f_13131_);
            values[cell] = water ? fluid.m_76155_(level, position) : 0.0F;
            values[cell + 1] = water ? (float) SedimentClouds.densityAt(sample) : 0.0F;
        }
        // Saves the caller's 3D texture binding and pixel unpack buffer, then unbinds the buffer
        // so GL reads values from client memory rather than as a buffer offset.
        final int previous = GL11.glGetInteger(GL12.GL_TEXTURE_BINDING_3D);
        final int pixelBuffer = GL11.glGetInteger(GL21.GL_PIXEL_UNPACK_BUFFER_BINDING);
        GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, 0);
        // The first upload allocates RG32F storage; later uploads overwrite it in place.
        if (texture == 0) {
            texture = GL11.glGenTextures();
            GL11.glBindTexture(GL12.GL_TEXTURE_3D, texture);
            GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            GL11.glTexParameteri(GL12.GL_TEXTURE_3D, GL12.GL_TEXTURE_WRAP_R, GL12.GL_CLAMP_TO_EDGE);
            GL12.glTexImage3D(GL12.GL_TEXTURE_3D, 0, GL30.GL_RG32F, X, Y, Z, 0, GL30.GL_RG, GL11.GL_FLOAT, values);
        } else {
            GL11.glBindTexture(GL12.GL_TEXTURE_3D, texture);
            GL12.glTexSubImage3D(GL12.GL_TEXTURE_3D, 0, 0, 0, 0, X, Y, Z,
                    GL30.GL_RG, GL11.GL_FLOAT, values);
        }
        GL11.glBindTexture(GL12.GL_TEXTURE_3D, previous);
        GL15.glBindBuffer(GL21.GL_PIXEL_UNPACK_BUFFER, pixelBuffer);
    }

    int texture() { return texture; }
    Vec3 origin() { return Vec3.m_82528_(origin); }
    void close() { if (texture != 0) GL11.glDeleteTextures(texture); texture = 0; origin = null; updated = Long.MIN_VALUE; }
}
