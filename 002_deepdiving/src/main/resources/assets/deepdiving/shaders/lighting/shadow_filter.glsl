// Deep Diving shadow filter, shared by the lamp volume pass and the material lighting: 3 x 3 hardware-compared taps
// spread by the softness (0: one crisp tap), kept inside the map's tile (bounds: min xy, max zw).
float ddShadowFilter(sampler2DShadow map, vec3 coord, vec2 texel, vec4 bounds, float softness) {
    if (any(lessThan(coord, vec3(0.0))) || any(greaterThan(coord, vec3(1.0)))) return 1.0;
    float lit = 0.0;
    for (int x = -1; x <= 1; x++) {
        for (int y = -1; y <= 1; y++) {
            vec2 uv = clamp(bounds.xy + (bounds.zw - bounds.xy) * coord.xy + vec2(x, y) * texel * softness,
                bounds.xy, bounds.zw);
            lit += texture(map, vec3(uv, coord.z));
        }
    }
    return lit / 9.0;
}
