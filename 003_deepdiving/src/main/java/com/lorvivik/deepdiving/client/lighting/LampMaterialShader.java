/*
 * Rewrites gbuffers shader sources so that lamp light is added to block lighting. patch edits a
 * source only if it has all the expected snippets, has exactly one DoLighting entry and one
 * finalDiffuse line in that order, and is not already marked. It then puts the generated helpers
 * before DoLighting and a ddMaterialLight call before finalDiffuse. The marker keeps the patch
 * from being applied twice, and LampIrisHooks.supportedPack looks for it.
 */
package com.lorvivik.deepdiving.client.lighting;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Adds a marked material-lighting block to matching gbuffers shader sources. */
public final class LampMaterialShader {

    public static final String MARKER = "// DEEP_DIVING_MATERIAL_LIGHT_V1";
    private static final String ENTRY = "void DoLighting(";
    private static final String MIX = "    vec3 finalDiffuse =";

    public static String patch(final String name, final String source) {
        // Checking for the marker makes patch idempotent.
        if (!name.startsWith("gbuffers_") || source.contains(MARKER)) return source;
        // The inserted call uses playerPos, worldGeoNormal and blockLighting, so sources without
        // these snippets are returned unchanged.
        if (!source.contains("pow2(directionShade * vanillaAO)")
                || !source.contains("color.rgb *= finalDiffuse;")
                || !source.contains("vec3 blockLighting =")
                || !source.contains("vec3 worldGeoNormal")) return source;
        final int entry = unique(source, ENTRY), mix = unique(source, MIX);
        // The call must land after the DoLighting entry, or the helpers would be inserted after
        // their use.
        if (entry < 0 || mix <= entry) return source;
        final String call = "    blockLighting += ddMaterialLight(playerPos, worldGeoNormal);\n";
        // The call goes in first; since mix is after entry, the entry offset is still valid in
        // withCall.
        final String withCall = source.substring(0, mix) + call + source.substring(mix);
        return withCall.substring(0, entry) + helpers() + "\n" + withCall.substring(entry);
    }

    private static int unique(final String source, final String text) {
        final int first = source.indexOf(text);
        // Returns -1 when the text is absent or appears twice, so an ambiguous source is left
        // unpatched; for example, "ab" in "xabab" gives -1.
        return first >= 0 && source.indexOf(text, first + text.length()) < 0 ? first : -1;
    }

    /**
     * Declares the 8 × 6 per-lamp uniforms, inlines two classpath GLSL files, then generates
     * ddMaterialLight as an unrolled sum.
     */
    static String helpers() {
        final var builder = new StringBuilder(MARKER).append('\n');
        for (int i = 0; i < 8; i++) {
            for (final String field : new String[] { "Position", "Forward", "Right", "Color", "ShadowOrigin" }) {
                builder.append("uniform vec4 ddLamp").append(field).append(i).append(";\n");
            }
            builder.append("uniform mat4 ddLampMatrix").append(i).append(";\n");
        }
        for (final String file : new String[] { "shadow_filter.glsl", "material.glsl" }) {
            try (var input = LampMaterialShader.class
                    .getResourceAsStream("/assets/deepdiving/shaders/lighting/" + file)) {
                // A missing file becomes an IllegalStateException, so patching fails loudly rather
                // than emitting half a shader.
                if (input == null) throw new IOException("Missing lamp shader " + file);
                builder.append(new String(input.readAllBytes(), StandardCharsets.UTF_8)).append('\n');
            } catch (final IOException exception) {
                throw new IllegalStateException("Deep Diving: cannot load material lighting", exception);
            }
        }
        builder.append("\nvec3 ddMaterialLight(vec3 point, vec3 normal) {\n    vec3 light = vec3(0.0);\n");
        // Unrolled with constant indices; ddLampCount skips the lamp slots that are not in use.
        for (int i = 0; i < 8; i++) {
            builder.append("    if (ddLampCount > ").append(i).append(") light += ddOneLamp(point, normal, ")
                    .append(i).append(", ddLampPosition").append(i).append(", ddLampForward").append(i)
                    .append(", ddLampRight").append(i).append(", ddLampColor").append(i)
                    .append(", ddLampShadowOrigin").append(i).append(", ddLampMatrix").append(i)
                    .append(");\n");
        }
        return builder.append("    return light;\n}\n").toString();
    }

    private LampMaterialShader() {}
}
