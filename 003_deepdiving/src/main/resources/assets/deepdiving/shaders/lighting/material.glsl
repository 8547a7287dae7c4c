// Deep Diving material lamps, added after shadow_filter.glsl to vanilla, Sodium and shader-pack programs: one lamp's
// light on a lit surface. Uniforms come from LampVanillaUniforms or LampIrisHooks; positions are relative to the camera.
// Per lamp: Position.xyz, w = range; Forward.xyz, w = tan(outer angle); Right.xyz, w = tan(inner angle);
// Color.rgb, w = intensity; ShadowOrigin.xyz, w = beam start; Matrix = the shadow map's view-projection.
uniform int ddLampCount;
uniform sampler2DShadow ddLampShadow;
uniform sampler3D ddLampMedium;
uniform vec3 ddMediumOrigin;
uniform vec3 ddMediumSize;
uniform float ddOutsideWater;
uniform float ddShadowSoftness;

// Light lost per block: water, and more in sediment clouds (LampMedium's texture, as in medium.glsl).
float ddExtinction(vec3 position) {
    vec3 local = position - ddMediumOrigin;
    if (any(lessThan(local, vec3(0.0))) || any(greaterThanEqual(local, ddMediumSize))) return ddOutsideWater * 0.012;
    vec2 cell = texture(ddLampMedium, local / ddMediumSize).rg;
    return cell.r > 0.0 && fract(local.y) <= cell.r ? 0.012 + cell.g * 0.08 : 0.0;
}

float ddTransmission(vec3 from, vec3 to) {
    vec3 stepVector = (to - from) * 0.25;
    float opticalDepth = 0.0;
    for (int i = 0; i < 4; i++) opticalDepth += ddExtinction(from + stepVector * (float(i) + 0.5));
    return exp(-opticalDepth * length(stepVector));
}

vec3 ddOneLamp(vec3 point, vec3 normal, int index, vec4 position, vec4 forward, vec4 right, vec4 color,
        vec4 shadowOrigin, mat4 matrix) {
    vec3 rel = point - position.xyz;
    float axial = dot(rel, forward.xyz);
    float reach = axial - shadowOrigin.w;
    if (color.a <= 0.0 || reach < 0.0 || reach > position.w) return vec3(0.0);
    vec3 up = cross(right.xyz, forward.xyz);
    float radial = length(vec2(dot(rel, right.xyz), dot(rel, up))) / max(axial * forward.w, 0.0001);
    if (radial >= 1.0) return vec3(0.0);
    if (dot(normal, point) > 0.0) normal = -normal;
    float ndotl = dot(normal, normalize(position.xyz - point));
    if (ndotl <= 0.0) return vec3(0.0);

    float inner = clamp(right.w / max(forward.w, 0.0001), 0.01, 0.99);
    float profile = ((1.0 - smoothstep(0.0, inner, radial)) * 1.30 + (1.0 - smoothstep(inner, 1.0, radial)) * 0.60)
        * (1.0 - smoothstep(0.55, 1.0, radial));
    float falloff = 1.0 - reach / position.w;
    float endFade = 1.0 - smoothstep(position.w * 0.65, position.w, reach);

    // This lamp's 512 px tile of the 2048 x 1024 shadow atlas (LampShadowAtlas: 4 columns, 2 rows).
    float visibility = 1.0;
    vec4 clip = matrix * vec4(point + normal * (0.015 + (1.0 - ndotl) * 0.035) - shadowOrigin.xyz, 1.0);
    if (clip.w > 0.0) {
        vec2 texel = vec2(1.0 / 2048.0, 1.0 / 1024.0);
        vec2 tile = vec2(float(index % 4), float(index / 4)) * vec2(0.25, 0.5);
        vec4 bounds = vec4(tile + texel * 0.5, tile + vec2(0.25, 0.5) - texel * 0.5);
        visibility = ddShadowFilter(ddLampShadow, clip.xyz / clip.w * 0.5 + 0.5, texel, bounds, ddShadowSoftness);
    }
    return color.rgb * color.a * profile * falloff * falloff * endFade * mix(0.6, 1.0, ndotl) * visibility
        * ddTransmission(position.xyz, point);
}
