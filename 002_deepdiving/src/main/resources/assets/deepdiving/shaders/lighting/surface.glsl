// Deep Diving lamp surfaces, spliced into light_volume.fsh after medium.glsl and shadow_filter.glsl: normals from the
// depth buffer, the filtered shadow, and the surface's own colour under the lamp.
vec3 worldAt(vec2 uv, float depth);

vec3 surfaceNormal(vec2 uv, vec3 surfaceWorld) {
    vec2 texel = 1.0 / vec2(textureSize(DepthTex, 0));
    vec2 du = vec2(texel.x, 0.0);
    vec2 dv = vec2(0.0, texel.y);
    vec3 right = worldAt(uv + du, texture(DepthTex, uv + du).r) - surfaceWorld;
    vec3 left = surfaceWorld - worldAt(uv - du, texture(DepthTex, uv - du).r);
    vec3 up = worldAt(uv + dv, texture(DepthTex, uv + dv).r) - surfaceWorld;
    vec3 down = surfaceWorld - worldAt(uv - dv, texture(DepthTex, uv - dv).r);
    // The nearer neighbour on each side keeps block edges from bending the normal.
    vec3 normal = normalize(cross(dot(right, right) < dot(left, left) ? right : left,
        dot(up, up) < dot(down, down) ? up : down));
    return dot(normal, CameraPos - surfaceWorld) < 0.0 ? -normal : normal;
}

float surfaceShadow(vec3 surfaceWorld, vec3 normal, float ndotl) {
    vec3 biased = surfaceWorld + normal * (0.015 + (1.0 - ndotl) * 0.035);
    vec4 lightClip = LightViewProj * vec4(biased - ShadowOrigin, 1.0);
    if (lightClip.w <= 0.0) return 1.0;
    vec3 coord = lightClip.xyz / lightClip.w * 0.5 + 0.5;
    return ddShadowFilter(ShadowTex, coord, ShadowTexel, vec4(0.0, 0.0, 1.0, 1.0), ShadowSoftness);
}

// The surface's colour under white light: the scene's colour with its brightness taken out, half way to grey.
vec3 surfaceResponse(vec2 uv, vec3 surfaceWorld) {
    vec3 scene = texture(SceneColorTex, uv).rgb;
    float peak = max(max(scene.r, scene.g), scene.b);
    return mix(vec3(0.6), scene / max(peak, 0.04), 0.5);
}
