/*
 * Rewrites GLSL source text for vanilla terrain and entity shaders and for Sodium's opaque block
 * shaders so they add lamp light. The vertex stage gains outputs for world position, rebuilt as
 * ddInverseView times the model-view position, and for the vertex color tint. The fragment stage
 * derives a face normal from screen derivatives of that position and adds texture × tint × lamp
 * light just before fog. A fragment shader is patched only when its matching vertex shader was
 * patched first, as recorded in PATCHED_VERTICES, and any expected line that is missing leaves the
 * source unchanged.
 */
package com.lorvivik.deepdiving.client.lighting;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class LampVanillaShader {
    /**
     * Written at the head of the inserted declarations; its presence means the source is already
     * patched.
     */
    private static final String MARKER = "// DEEP_DIVING_VANILLA_MATERIAL_V1";
    private static final Set<String> TERRAIN = Set.of(
        "rendertype_solid",
        "rendertype_cutout",
        "rendertype_cutout_mipped",
        "rendertype_translucent",
        "rendertype_tripwire"
    );
    private static final Set<String> ENTITIES = Set.of(
        "rendertype_entity_solid",
        "rendertype_entity_cutout",
        "rendertype_entity_cutout_no_cull",
        "rendertype_entity_translucent",
        "rendertype_entity_translucent_cull"
    );
    /**
     * Program names whose vertex stage was patched, with the key "sodium" for the Sodium shaders;
     * the fragment patch checks this set.
     */
    private static final Set<String> PATCHED_VERTICES = ConcurrentHashMap.newKeySet();

    private LampVanillaShader() {
    }

    /**
     * A namespaced name such as "minecraft:rendertype_solid" is first reduced to
     * "rendertype_solid".
     */
    public static String vanilla(String name, boolean vertex, String source) {
        if (name.startsWith("minecraft:")) {
            name = name.substring("minecraft:".length());
        }
        boolean terrain = TERRAIN.contains(name);
        if ((!terrain && !ENTITIES.contains(name)) || source.contains(MARKER)) {
            return source;
        }
        if (vertex) {
            // Cleared before checking so a vertex source that no longer matches also leaves its
            // fragment stage unpatched, which would otherwise read inputs nothing writes.
            PATCHED_VERTICES.remove(name);
            // Terrain and entity shaders name the vertex position variable differently.
            String position = terrain ? "pos" : "Position";
            String transform = "gl_Position = ProjMat * ModelViewMat * vec4(" + position + ", 1.0);";
            if (!source.contains(transform) || !source.contains("in vec4 Color;")) {
                return source;
            }
            PATCHED_VERTICES.add(name);
            source = beforeMain(source, vertexDeclarations());
            // The new assignments go right after gl_Position, where the position variable and
            // ModelViewMat are in scope.
            return source.replace(transform, transform + "\n    ddWorldPosition = "
                + "(ddInverseView * ModelViewMat * vec4(" + position + ", 1.0)).xyz;\n    ddMaterialTint = Color.rgb;");
        }
        String fog = "fragColor = linear_fog(color, vertexDistance, FogStart, FogEnd, FogColor);";
        if (!PATCHED_VERTICES.contains(name) || !source.contains(fog)) {
            return source;
        }
        source = beforeMain(source, fragmentDeclarations());
        source = fragmentNormals(source);
        // Light is added to the color before the fog call, so fog still blends over the lit color.
        return source.replace(fog, "color.rgb += texture(Sampler0, texCoord0).rgb * ddMaterialTint" +
            " * ColorModulator.rgb * ddVanillaLight(ddFaceNormal);\n    " + fog);
    }

    public static String sodium(String path, String source) {
        if (source.contains(MARKER)) {
            return source;
        }
        if (path.equals("blocks/block_layer_opaque.vsh")) {
            PATCHED_VERTICES.remove("sodium");
            String transform = "gl_Position = u_ProjectionMatrix * u_ModelViewMatrix * vec4(position, 1.0);";
            // Both lines must be present: the position transform anchors the insertion and the
            // _vert_color line shows the tint variable exists.
            if (!source.contains(transform) || !source.contains("v_Color = _vert_color * texture(")) {
                return source;
            }
            PATCHED_VERTICES.add("sodium");
            source = beforeMain(source, vertexDeclarations());
            return source.replace(transform, transform + "\n    ddWorldPosition = "
                + "(ddInverseView * u_ModelViewMatrix * vec4(position, 1.0)).xyz;\n" +
                "    ddMaterialTint = _vert_color.rgb;");
        }
        if (path.equals("blocks/block_layer_opaque.fsh") && PATCHED_VERTICES.contains("sodium")) {
            // Two fragment variants are recognised; a "vec4 diffuseColor =" declaration selects
            // the one that samples with v_MaterialMipBias, otherwise color with lodBias.
            String color = source.contains("vec4 diffuseColor =") ? "diffuseColor" : "color";
            String fog = "fragColor = _linearFog(" + color + ", v_FragDistance, u_FogColor, u_FogStart, u_FogEnd);";
            String texture = color.equals("diffuseColor") ? "texture(u_BlockTex, v_TexCoord, v_MaterialMipBias)"
                : "texture(u_BlockTex, v_TexCoord, lodBias)";
            if (!source.contains(fog) || !source.contains(texture)) {
                return source;
            }
            source = beforeMain(source, fragmentDeclarations());
            source = fragmentNormals(source);
            // Unlike the vanilla patch, no ColorModulator factor is applied here.
            return source.replace(fog, color + ".rgb += " + texture + ".rgb * ddMaterialTint" +
                " * ddVanillaLight(ddFaceNormal);\n    " + fog);
        }
        return source;
    }

    private static String vertexDeclarations() {
        return MARKER + "\nuniform mat4 ddInverseView;\nout vec3 ddWorldPosition;\nout vec3 ddMaterialTint;\n";
    }

    private static String fragmentDeclarations() {
        // Relies on the helpers text to declare ddLampCount and ddMaterialLight; the guard returns
        // zero light when there are no lamps or the normal is near zero length (squared length
        // under 1e-16), so normalize never sees a zero vector.
        return MARKER + "\nin vec3 ddWorldPosition;\nin vec3 ddMaterialTint;\n"
            + LampMaterialShader.helpers() + """

            vec3 ddVanillaLight(vec3 normal) {
                if (ddLampCount == 0 || dot(normal, normal) < 1e-16) return vec3(0.0);
                return ddMaterialLight(ddWorldPosition, normalize(normal));
            }
            """;
    }

    /**
     * Replaces every exact "void main() {" occurrence; if the text differs, nothing is inserted.
     */
    private static String beforeMain(String source, String declarations) {
        return source.replace("void main() {", declarations + "\nvoid main() {");
    }

    /**
     * The cross product of derivatives gives one unnormalized flat normal per fragment from the
     * interpolated world position.
     */
    private static String fragmentNormals(String source) {
        return source.replace("void main() {",
            "void main() {\n    vec3 ddFaceNormal = cross(dFdx(ddWorldPosition), dFdy(ddWorldPosition));");
    }
}
