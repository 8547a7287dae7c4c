#version 150

in vec2 texCoord;

out vec4 fragColor;

uniform sampler2D DepthTex;
uniform sampler2DShadow ShadowTex;
uniform mat4 InvViewProj, LightViewProj;
uniform vec3 CameraPos, LightPos, EmitterPos, AperturePos;
uniform vec3 LightForward, LightRight, LightUp, LightColor;
uniform float Range, BeamStart, ApertureRadius, TanOuter, TanInner;
uniform float SurfaceIntensity, VolumeIntensity;
uniform vec2 ShadowTexel;

vec3 worldAt(vec2 uv, float depth) {
    vec4 position = InvViewProj * vec4(vec3(uv, depth) * 2.0 - 1.0, 1.0);
    return position.xyz / position.w + CameraPos;
}

float shadowVisibility(vec3 worldPos, float bias) {
    vec3 biasedWorldPos = worldPos + normalize(LightPos - worldPos) * bias;
    vec4 lightClip = LightViewProj * vec4(biasedWorldPos - LightPos, 1.0);
    if (lightClip.w <= 0.0) return 1.0;
    vec3 coord = lightClip.xyz / lightClip.w * 0.5 + 0.5;
    float lit = 0.0;
    for (int x = -1; x <= 1; x++)
        for (int y = -1; y <= 1; y++)
            lit += texture(ShadowTex, vec3(coord.xy + vec2(x, y) * ShadowTexel, coord.z));
    return lit / 9.0;
}

float beamProfile(float radial) {
    float inner = clamp(TanInner / max(TanOuter, 0.0001), 0.01, 0.99);
    float hotspot = 1.0 - smoothstep(0.0, inner, radial);
    float corona = 1.0 - smoothstep(inner, 1.0, radial);
    float edge = 1.0 - smoothstep(0.74, 1.0, radial);
    return hotspot * 1.52 + corona * 0.66 + edge * 0.14;
}

float spotProfile(vec3 worldPos, out float physicalAxial, out float radial) {
    vec3 rel = worldPos - LightPos;
    float axial = dot(rel, LightForward);
    physicalAxial = axial - BeamStart;
    radial = length(vec2(dot(rel, LightRight), dot(rel, LightUp))) / max(axial * TanOuter, 0.0001);
    if (physicalAxial < 0.0 || physicalAxial > Range || radial >= 1.0) return 0.0;
    return beamProfile(radial);
}

bool rayConeInterval(vec3 origin, vec3 dir, float maxT, out float tEnter, out float tExit) {
    vec3 center = LightPos + LightForward * (BeamStart + Range * 0.5);
    float radius = length(vec2(Range * 0.5, (BeamStart + Range) * TanOuter));
    vec3 offset = origin - center;
    float b = dot(offset, dir);
    float h = b * b - dot(offset, offset) + radius * radius;
    if (h <= 0.0) return false;
    tEnter = max(-b - sqrt(h), 0.0);
    tExit = min(-b + sqrt(h), maxT);
    return tExit > tEnter;
}

void main() {
    vec2 uv = texCoord;
    float depth = texture(DepthTex, uv).r;
    vec3 surfaceWorld = worldAt(uv, depth);
    vec3 rayDir = normalize(surfaceWorld - CameraPos);
    vec3 added = vec3(0.0);
    if (depth < 1.0) {
        float physicalAxial, radial;
        float profile = spotProfile(surfaceWorld, physicalAxial, radial);
        float internalAxial;
        vec3 fromEmitter = surfaceWorld - EmitterPos;
        internalAxial = dot(fromEmitter, LightForward);
        float internalRadial = length(fromEmitter - LightForward * internalAxial) / max(ApertureRadius, 0.001);
        if (internalAxial > 0.0 && internalAxial < dot(AperturePos - EmitterPos, LightForward) + 0.05 && internalRadial < 1.0) {
            added += LightColor * SurfaceIntensity * (1.0 - internalRadial);
        }
        if (profile > 0.0) {
            vec3 dx = dFdx(surfaceWorld);
            vec3 dy = dFdy(surfaceWorld);
            vec3 normal = normalize(cross(dx, dy));
            vec3 toLight = normalize(LightPos - surfaceWorld);
            float ndotl = abs(dot(normal, toLight));
            float worldBias = 0.012 + (1.0 - ndotl) * 0.028;
            float visibility = shadowVisibility(surfaceWorld, worldBias);
            float rangeLeft = clamp(1.0 - physicalAxial / Range, 0.0, 1.0);
            float distanceFalloff = rangeLeft * rangeLeft;
            float grazing = mix(0.38, 1.0, pow(ndotl, 0.55));
            added += LightColor * profile * visibility * distanceFalloff * grazing * SurfaceIntensity;
        }
    }
    float marchLimit = depth < 1.0 ? distance(surfaceWorld, CameraPos) : 4096.0;
    float tEnter, tExit;
    if (rayConeInterval(CameraPos, rayDir, marchLimit, tEnter, tExit)) {
        const int STEPS = 28;
        float stepLength = (tExit - tEnter) / float(STEPS);
        float accumulated = 0.0;
        for (int i = 0; i < STEPS; i++) {
            float t = tEnter + (float(i) + 0.5) * stepLength;
            vec3 samplePos = CameraPos + rayDir * t;
            float physicalAxial, radial;
            float profile = spotProfile(samplePos, physicalAxial, radial);
            float visibility = profile > 0.0 ? shadowVisibility(samplePos, 0.05) : 0.0;
            float edgeMist = 1.0 - 0.5 * smoothstep(0.5, 1.0, radial);
            float startFade = smoothstep(0.0, 0.012, physicalAxial);
            float endFade = 1.0 - smoothstep(Range * 0.7, Range, physicalAxial);
            float receiverFade = smoothstep(0.0, 0.5, marchLimit - t);
            float phase = 0.6 + 0.4 * max(0.0, -dot(rayDir, normalize(samplePos - LightPos)));
            accumulated += profile * visibility * edgeMist * startFade * endFade * receiverFade * phase * stepLength;
        }
        added += LightColor * accumulated * VolumeIntensity;
    }
    fragColor = vec4(added, 1.0);
}
