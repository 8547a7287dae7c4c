// Deep Diving lamp medium, spliced into the Illumination API's light_volume.fsh after its uniforms: the water and
// sediment around the camera (LampMedium's 3D texture: r = water height in the block, g = sediment density) and how
// much lamp light gets through them. Positions are relative to the camera, like the upstream uniforms.
uniform vec3 ShadowOrigin;
uniform sampler2D FrontDepthTex;
uniform sampler2D SceneColorTex;
uniform sampler3D MediumTex;
uniform vec3 MediumOrigin;
uniform vec3 MediumSize;
uniform float ShadowSoftness;
uniform float WaterExtinction;
uniform float WaterFogStart;
uniform float WaterFogEnd;
uniform float OutsideWater;
uniform float MaskHand;

// x: 1 in water, 0 in air; y: sediment density. Beyond the sampled cube the water is OutsideWater.
vec2 mediumAt(vec3 position) {
    vec3 local = position - MediumOrigin;
    if (any(lessThan(local, vec3(0.0))) || any(greaterThanEqual(local, MediumSize))) return vec2(OutsideWater, 0.0);
    vec2 cell = texture(MediumTex, local / MediumSize).rg;
    float water = cell.r > 0.0 && fract(local.y) <= cell.r ? 1.0 : 0.0;
    return vec2(water, cell.g * water);
}

// The share of light left after crossing the water and sediment between two points.
float mediumTransmission(vec3 from, vec3 to) {
    const int STEPS = 6;
    vec3 stepVector = (to - from) / float(STEPS);
    float stepLength = length(stepVector);
    float opticalDepth = 0.0;
    for (int i = 0; i < STEPS; i++) {
        vec2 medium = mediumAt(from + stepVector * (float(i) + 0.5));
        opticalDepth += (medium.x * WaterExtinction + medium.y * 0.08) * stepLength;
    }
    return exp(-opticalDepth);
}

float lampTransmission(vec3 lamp, vec3 position) {
    return mediumTransmission(lamp, position);
}

// Light on its way from a point back to the camera: through the water, and faded by the water fog.
float viewTransmission(vec3 position) {
    float fog = 1.0 - smoothstep(WaterFogStart, max(WaterFogEnd, WaterFogStart + 0.001), distance(position, CameraPos));
    return fog * mediumTransmission(CameraPos, position);
}

float volumeTransmission(vec3 position) {
    return lampTransmission(LightPos, position) * viewTransmission(position);
}
