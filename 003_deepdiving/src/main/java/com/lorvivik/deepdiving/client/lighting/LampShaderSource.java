/*
 * Rewrites a GLSL program text through a fixed sequence of exact-text replacements. Each
 * replacement must match exactly once, or the method throws IllegalStateException naming the
 * snippet. adapt() first inserts the medium declarations, then swaps the lighting, shadowing,
 * volume-march and depth-read fragments for versions that call extra functions and uniforms. The
 * result compiles only if the medium text or the base source declares the names these replacements
 * introduce, such as surfaceNormal, mediumAt, FrontDepthTex and MaskHand.
 */
package com.lorvivik.deepdiving.client.lighting;

public final class LampShaderSource {
  private LampShaderSource() {}

  public static String adapt(String source, String medium) {
    source = replace(source, "uniform vec2 ShadowTexel;", "uniform vec2 ShadowTexel;\n" + medium);
    source = replace(source, "biasedWorldPos - LightPos", "biasedWorldPos - ShadowOrigin");
    source = replace(source,
        "vec3 dx = dFdx(surfaceWorld);\n            vec3 dy = dFdy(surfaceWorld);\n            vec3 normal = normalize(cross(dx, dy));",
        "vec3 normal = surfaceNormal(uv, surfaceWorld);");
    source = replace(source,
        "float ndotl = abs(dot(normal, toLight));",
        "float ndotl = max(0.0, dot(normal, toLight));");
    source = replace(source,
        "float worldBias = 0.012 + (1.0 - ndotl) * 0.028;\n            float visibility = shadowVisibility(surfaceWorld, worldBias);",
        "float visibility = surfaceShadow(surfaceWorld, normal, ndotl);");
    source = replace(source,
        "float grazing = mix(0.38, 1.0, pow(ndotl, 0.55));",
        "float grazing = mix(0.60, 1.0, ndotl);");
    // Must run before the next replacement, which rewrites the "if (profile > 0.0) {" text that
    // removeInternalGlow uses as its end marker.
    source = removeInternalGlow(source);
    source = replace(source,
        "if (profile > 0.0) {",
        "if (profile > 0.0 && SurfaceIntensity > 0.00001) {");
    // endFade dims surface light over the last 35% of Range. With Range 10 it is 1 below 6.5,
    // about 0.5 at 8.25, and 0 at 10.
    source = replace(source,
        "added += LightColor * profile * visibility * distanceFalloff * grazing * SurfaceIntensity;",
        "float endFade = 1.0 - smoothstep(Range * 0.65, Range, physicalAxial);\n"
            + "            added += LightColor * profile * visibility * distanceFalloff * grazing * SurfaceIntensity * endFade * lampTransmission(LightPos, surfaceWorld) * viewTransmission(surfaceWorld) * surfaceResponse(uv, surfaceWorld);");
    // edge now multiplies the hotspot and corona terms instead of adding a small floor, so the
    // profile is exactly zero at radial 1.
    source = replace(source,
        "float edge = 1.0 - smoothstep(0.74, 1.0, radial);\n    return hotspot * 1.52 + corona * 0.66 + edge * 0.14;",
        "float edge = 1.0 - smoothstep(0.55, 1.0, radial);\n    return (hotspot * 1.30 + corona * 0.60) * edge;");
    source = replace(source,
        "if (rayConeInterval(CameraPos, rayDir, marchLimit, tEnter, tExit)) {",
        "if (VolumeIntensity > 0.00001 && rayConeInterval(CameraPos, rayDir, marchLimit, tEnter, tExit)) {");
    // Cuts the volume march from 28 to 16 samples per ray.
    source = replace(source, "const int STEPS = 28;", "const int STEPS = 16;");
    // startFade stays 0 until 0.25 along the axis and is full from 0.85, instead of reaching full
    // within 0.012.
    source = replace(source,
        "float startFade = smoothstep(0.0, 0.012, physicalAxial);",
        "float startFade = smoothstep(0.25, 0.85, physicalAxial);");
    // The scatter factor grows with medium.y, capped at 3. With medium.y 0 it is medium.x times
    // 0.25; with medium.y 3 or more it is medium.x times 3.85.
    source = replace(source,
        "accumulated += profile * visibility * edgeMist * startFade * endFade * receiverFade * phase * stepLength;",
        "vec2 medium = mediumAt(samplePos);\n"
            + "            float scatter = medium.x * (0.25 + min(medium.y, 3.0) * 1.2);\n"
            + "            accumulated += profile * visibility * edgeMist * startFade * endFade * receiverFade * phase * stepLength * scatter * volumeTransmission(samplePos);");
    // When MaskHand is set, fragments whose front depth is below 0.56 and nearer than the terrain
    // depth output transparent black. The 0.00001 margin keeps equal depths from being masked.
    source = replace(source,
        "float depth = texture(DepthTex, uv).r;",
        "float depth = texture(DepthTex, uv).r;\n"
            + "    float frontDepth = texture(FrontDepthTex, uv).r;\n"
            + "    if (MaskHand > 0.5 && frontDepth < 0.56 && frontDepth + 0.00001 < depth) {\n"
            + "        fragColor = vec4(0.0);\n        return;\n    }");
    return source;
  }

  /**
   * Deletes the text from the start marker up to, but not including, the end marker, so the if
   * line survives for the later replacement. A missing marker throws.
   */
  private static String removeInternalGlow(String source) {
    String start = "        float internalAxial;";
    String finish = "        if (profile > 0.0) {";
    int first = source.indexOf(start);
    int last = source.indexOf(finish, first);
    if (first < 0 || last < first) {
      throw new IllegalStateException("Illumination API internal glow shader changed.");
    }
    return replace(source, source.substring(first, last), "");
  }

  private static String replace(String source, String before, String after) {
    int index = source.indexOf(before);
    // The second search starts just past the first match, so a snippet occurring twice is rejected
    // instead of patched at one arbitrary spot. For example, a 5-character snippet found at 10 is
    // searched for again from 15.
    if (index < 0 || source.indexOf(before, index + before.length()) >= 0) {
      throw new IllegalStateException("Illumination API shader changed near: " + before);
    }
    return source.substring(0, index) + after + source.substring(index + before.length());
  }
}
