/*
 * Creates the atlas texture and a depth-only read framebuffer lazily on the first update, so that
 * call needs a current GL context. Each tile is filled by attaching the light's depth texture to
 * the read framebuffer and copying its lower-left 512 square into the bound atlas. close() deletes
 * both GL objects and clears the per-slot records, so a later update rebuilds the atlas and
 * recopies every tile.
 */
package com.lorvivik.deepdiving.client.lighting;

import java.util.Arrays;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

/** Copies each lamp's shadow depth texture into a 4x2 atlas of 512px tiles, recopying a tile only
 * when its light's source or revision changes. */
final class LampShadowAtlas {
  private int texture;
  private int reader;
  /**
   * Slot i holds the cache key and revision last copied into tile i. The arrays cap the list at
   * eight lights; a ninth entry throws ArrayIndexOutOfBoundsException.
   */
  private final Object[] keys = new Object[8];
  private final long[] versions = new long[8];

  int texture() {
    return texture;
  }

  void update(List<LampMaterialBridge.Light> lights) {
    if (texture == 0) {
      texture = GL11.glGenTextures();
      GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
      // 2048 by 1024 holds four columns and two rows of 512-pixel tiles.
      GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL14.GL_DEPTH_COMPONENT24, 2048, 1024, 0,
          GL11.GL_DEPTH_COMPONENT, GL11.GL_FLOAT, 0L);
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
      // Compare mode with LEQUAL makes shader lookups return a depth-test result instead of the
      // raw depth.
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL14.GL_TEXTURE_COMPARE_MODE, GL14.GL_COMPARE_R_TO_TEXTURE);
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL14.GL_TEXTURE_COMPARE_FUNC, GL11.GL_LEQUAL);
      reader = GL30.glGenFramebuffers();
      GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, reader);
      // The framebuffer carries only a depth attachment, so color draw output is disabled here and
      // color reads are disabled below.
      GL11.glDrawBuffer(GL11.GL_NONE);
    }
    GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
    GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, reader);
    GL11.glReadBuffer(GL11.GL_NONE);
    for (int index = 0; index < lights.size(); index++) {
      LampMaterialBridge.Light light = lights.get(index);
      // Cache keys are compared by identity, so an equal but distinct key object still forces a
      // recopy.
      if (keys[index] == light.source().cacheKey() && versions[index] == light.revision()) continue;
      GL30.glFramebufferTexture2D(GL30.GL_READ_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT,
          GL11.GL_TEXTURE_2D, light.depth(), 0);
      if (GL30.glCheckFramebufferStatus(GL30.GL_READ_FRAMEBUFFER) != GL30.GL_FRAMEBUFFER_COMPLETE) {
        throw new IllegalStateException("Deep Diving: shadow atlas source is incomplete");
      }
      // glCopyTexSubImage2D reads from the bound read framebuffer into the bound atlas. For index
      // 5 the tile origin is x 512, y 512.
      GL11.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, (index % 4) * 512, (index / 4) * 512,
          0, 0, 512, 512);
      keys[index] = light.source().cacheKey();
      versions[index] = light.revision();
    }
    // Detaches the last source texture so the framebuffer keeps no attachment after update
    // returns.
    GL30.glFramebufferTexture2D(GL30.GL_READ_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT,
        GL11.GL_TEXTURE_2D, 0, 0);
  }

  void close() {
    if (texture != 0) GL11.glDeleteTextures(texture);
    if (reader != 0) GL30.glDeleteFramebuffers(reader);
    texture = 0;
    reader = 0;
    // Cleared keys make every slot miss on the next update.
    Arrays.fill(keys, null);
    Arrays.fill(versions, 0L);
  }
}
