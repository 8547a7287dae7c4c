/*
 * Keeps per-frame lamp state for programs patched by LampVanillaShader. beginFrame stores the
 * inverted view matrix and advances a frame counter. bind sends the lamp count, sampler units,
 * matrices and per-lamp vectors to a program. endFrame turns lamp output off and restores texture
 * bindings. Uniform locations are looked up once per program and name. The bulk uniforms are sent
 * at most once per program per frame, because GL keeps uniform values in the program object.
 */
package com.lorvivik.deepdiving.client.lighting;

import java.util.HashMap;
import java.util.Map;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL33;
import org.lwjgl.system.MemoryStack;

/** Uploads lamp uniforms and binds lamp textures for patched programs, caching uniform locations per program. */
public final class LampVanillaUniforms {
  private static final int SHADOW_UNIT = 12;
  private static final int MEDIUM_UNIT = 13;
  /**
   * Both maps are keyed by program id and must be cleared through forgetPrograms whenever an id
   * may now name a different program.
   */
  private static final Map<Integer, Map<String, Integer>> LOCATIONS = new HashMap<>();
  /**
   * Maps a program id to the frameNumber of its last full upload.
   */
  private static final Map<Integer, Long> UPLOADED_FRAMES = new HashMap<>();
  private static final Matrix4f inverseView = new Matrix4f();
  /**
   * False outside beginFrame and endFrame, which forces a lamp count of 0.
   */
  private static boolean drawingWorld;
  private static long frameNumber;
  /**
   * True while lamp textures are bound. It keeps the first saved bindings from being overwritten
   * by later binds.
   */
  private static boolean texturesBound;
  private static int previousShadow;
  private static int previousMedium;
  private static int previousShadowSampler;
  private static int previousMediumSampler;

  static void beginFrame(Matrix4f view) {
    // set copies view into inverseView before inverting, so the caller's matrix is left unchanged.
    inverseView.set(view).invert();
    drawingWorld = true;
    frameNumber++;
  }

  static void endFrame() {
    drawingWorld = false;
    releaseTextures();
  }

  public static void bindCurrent() {
    bind(GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM));
  }

  /**
   * glUniform calls act on the program currently in use, so program must be the one bound by
   * glUseProgram; bindCurrent guarantees this.
   */
  public static void bind(int program) {
    if (program <= 0) return;
    Map<String, Integer> locations = LOCATIONS.computeIfAbsent(program, ignored -> new HashMap<>());
    if (location(program, locations, "ddInverseView") < 0) return; // not an exposed lamp program
    int countLocation = location(program, locations, "ddLampCount");
    if (countLocation < 0) return;
    // The count is sent on every call, because after endFrame the frame stamp still matches while
    // the count must drop to 0.
    int count = drawingWorld && LampMaterialBridge.vanillaActive()
        ? LampMaterialBridge.count() : 0;
    GL20.glUniform1i(countLocation, count);
    integer(program, locations, "ddLampShadow", SHADOW_UNIT);
    integer(program, locations, "ddLampMedium", MEDIUM_UNIT);
    // With no lamps nothing is bound and no stamp is written, so the first bind with lamps in this
    // frame still uploads.
    if (count == 0) return;
    // Texture units are context state, not program state, so they are bound before the
    // once-per-frame check.
    bindTextures();
    // Long.equals returns false for a missing entry, so a program seen for the first time always
    // uploads.
    if (Long.valueOf(frameNumber).equals(UPLOADED_FRAMES.get(program))) return;
    matrix(program, locations, "ddInverseView", inverseView);
    vector(program, locations, "ddMediumOrigin", LampMaterialBridge.mediumOrigin());
    vector(program, locations, "ddMediumSize", LampMaterialBridge.mediumSize());
    scalar(program, locations, "ddOutsideWater", LampMaterialBridge.outsideWater());
    scalar(program, locations, "ddShadowSoftness", (float) LampMaterialBridge.shadowSoftness());
    for (int index = 0; index < count; index++) {
      for (String field : new String[] {"Position", "Forward", "Right", "Color", "ShadowOrigin"}) {
        Vector4f value = LampMaterialBridge.vector(index, field);
        // Names are suffixed with the lamp index, for example ddLampColor2. A location of -1 for a
        // missing name is silently ignored by glUniform.
        GL20.glUniform4f(location(program, locations, "ddLamp" + field + index),
            value.x, value.y, value.z, value.w);
      }
      matrix(program, locations, "ddLampMatrix" + index, LampMaterialBridge.matrix(index));
    }
    UPLOADED_FRAMES.put(program, frameNumber);
  }

  private static void bindTextures() {
    int active = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
    // Binding queries report the active unit, so the unit is switched before the old bindings are
    // saved.
    GL13.glActiveTexture(GL13.GL_TEXTURE12);
    if (!texturesBound) {
      previousShadow = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
      previousShadowSampler = GL11.glGetInteger(GL33.GL_SAMPLER_BINDING);
    }
    // Unbinding any sampler object lets the texture's own parameters apply.
    GL33.glBindSampler(SHADOW_UNIT, 0);
    GL11.glBindTexture(GL11.GL_TEXTURE_2D, LampMaterialBridge.shadowTexture());
    GL13.glActiveTexture(GL13.GL_TEXTURE13);
    if (!texturesBound) {
      previousMedium = GL11.glGetInteger(GL12.GL_TEXTURE_BINDING_3D);
      previousMediumSampler = GL11.glGetInteger(GL33.GL_SAMPLER_BINDING);
    }
    GL33.glBindSampler(MEDIUM_UNIT, 0);
    GL11.glBindTexture(GL12.GL_TEXTURE_3D, LampMaterialBridge.mediumTexture());
    // Restores the caller's active unit so its later texture binds land on the expected unit.
    GL13.glActiveTexture(active);
    texturesBound = true;
  }

  /** Restores the texture and sampler bindings saved by bindTextures. */
  public static void releaseTextures() {
    if (!texturesBound) return;
    int active = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
    GL13.glActiveTexture(GL13.GL_TEXTURE12);
    GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousShadow);
    GL33.glBindSampler(SHADOW_UNIT, previousShadowSampler);
    GL13.glActiveTexture(GL13.GL_TEXTURE13);
    GL11.glBindTexture(GL12.GL_TEXTURE_3D, previousMedium);
    GL33.glBindSampler(MEDIUM_UNIT, previousMediumSampler);
    GL13.glActiveTexture(active);
    texturesBound = false;
  }

  private static int location(int program, Map<String, Integer> locations, String name) {
    // The -1 returned for an unknown name is cached too, so each name is queried once per program.
    return locations.computeIfAbsent(name, key -> GL20.glGetUniformLocation(program, key));
  }

  private static void integer(int program, Map<String, Integer> locations, String name, int value) {
    GL20.glUniform1i(location(program, locations, name), value);
  }

  private static void scalar(int program, Map<String, Integer> locations, String name, float value) {
    GL20.glUniform1f(location(program, locations, name), value);
  }

  private static void vector(int program, Map<String, Integer> locations, String name, Vector3f value) {
    GL20.glUniform3f(location(program, locations, name), value.x, value.y, value.z);
  }

  private static void matrix(int program, Map<String, Integer> locations, String name, Matrix4f value) {
    // The 16-float buffer comes from the thread's stack allocator and is freed when the try block
    // ends.
    try (MemoryStack stack = MemoryStack.stackPush()) {
      GL20.glUniformMatrix4fv(location(program, locations, name), false, value.get(stack.mallocFloat(16)));
    }
  }

  public static void forgetPrograms() {
    // Needed after programs are recreated, since a new program may reuse an old id.
    LOCATIONS.clear();
    UPLOADED_FRAMES.clear();
  }

  static void reset() {
    // Releases any bound lamp textures before the caches are dropped.
    endFrame();
    forgetPrograms();
  }

  private LampVanillaUniforms() {}
}
