/*
 * Snapshot of GL state taken when an instance is built and put back by close, suited to
 * try-with-resources around the lamp passes. Field initializers read the single-value state first;
 * the constructor body then captures the viewport, per-unit bindings and capability flags.
 */
package com.lorvivik.deepdiving.client.lighting;

import com.mojang.blaze3d.systems.RenderSystem;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

/**
 * Saves the GL state that the lamp passes change (framebuffers, viewport, program, vertex array,
 * texture units 0-4 with their samplers, capabilities, depth mask and blending) and restores it on close.
 */
final class LampGlState implements AutoCloseable {
    /**
     * Only units 0 to 4 are saved and restored; a pass binding textures on a higher unit leaves
     * that unit changed.
     */
    private static final int UNITS = 5;
    private static final int[] CAPABILITIES = {
        GL11.GL_DEPTH_TEST, GL11.GL_CULL_FACE, GL11.GL_STENCIL_TEST, GL11.GL_SCISSOR_TEST, GL11.GL_BLEND
    };

    private final int drawFramebuffer = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
    private final int readFramebuffer = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
    private final int[] viewport = new int[4];
    private final int program = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
    private final int vertexArray = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
    private final int arrayBuffer = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
    /**
     * Read in the initializers, before the constructor switches units, so this is the caller's
     * active unit.
     */
    private final int activeTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
    private final int[] textures2d = new int[UNITS];
    private final int[] textures3d = new int[UNITS];
    private final int[] samplers = new int[UNITS];
    private final boolean[] enabled = new boolean[CAPABILITIES.length];
    private final boolean depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
    private final int equationRgb = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_RGB);
    private final int equationAlpha = GL11.glGetInteger(GL20.GL_BLEND_EQUATION_ALPHA);
    private final int sourceRgb = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
    private final int destinationRgb = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
    private final int sourceAlpha = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
    private final int destinationAlpha = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);

    LampGlState() {
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
        for (int unit = 0; unit < UNITS; unit++) {
            // Texture and sampler bindings belong to a unit, so each unit is made active before it
            // is queried.
            GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
            textures2d[unit] = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
            textures3d[unit] = GL11.glGetInteger(GL12.GL_TEXTURE_BINDING_3D);
            samplers[unit] = GL11.glGetInteger(GL33.GL_SAMPLER_BINDING);
        }
        // Undoes the unit switching done by the loop.
        GL13.glActiveTexture(activeTexture);
        // One glIsEnabled flag per CAPABILITIES entry, same order.
        for (int index = 0; index < CAPABILITIES.length; index++) enabled[index] = GL11.glIsEnabled(CAPABILITIES[index]);
    }

    @Override
    public void close() {
        // Textures go back unit by unit before the active unit is reset, since glBindTexture acts
        // on the active unit.
        for (int unit = 0; unit < UNITS; unit++) {
            GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, textures2d[unit]);
            GL11.glBindTexture(GL12.GL_TEXTURE_3D, textures3d[unit]);
            // glBindSampler takes the plain unit index, not GL_TEXTURE0 plus it.
            GL33.glBindSampler(unit, samplers[unit]);
        }
        GL13.glActiveTexture(activeTexture);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, drawFramebuffer);
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, readFramebuffer);
        GL11.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        GL20.glUseProgram(program);
        GL30.glBindVertexArray(vertexArray);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, arrayBuffer);
        // Each capability is set explicitly either way, so one a pass enabled or disabled returns
        // to its saved value.
        for (int index = 0; index < CAPABILITIES.length; index++) {
            if (enabled[index]) GL11.glEnable(CAPABILITIES[index]);
            else GL11.glDisable(CAPABILITIES[index]);
        }
        // Through RenderSystem, so that its cached depth mask matches again.
        RenderSystem.depthMask(depthMask);
        // Separate RGB and alpha equations and factors go back as saved.
        GL20.glBlendEquationSeparate(equationRgb, equationAlpha);
        GL14.glBlendFuncSeparate(sourceRgb, destinationRgb, sourceAlpha, destinationAlpha);
    }
}
