#version 150

in vec2 texCoord;

out vec4 fragColor;

uniform sampler2D DepthTex;
uniform sampler2DShadow ShadowTex;
uniform mat4 InvViewProj, LightViewProj;
uniform vec3 CameraPos;
uniform vec2 ShadowTexel;
uniform int ShadowEnabled, LightCount, VolumeLightCount;
uniform vec3 LightPos[48], LightForward[48], LightRight[48], LightUp[48], LightColor[48];
uniform vec2 LightSize[48];
uniform float LightRange[48], SurfaceIntensity[48], VolumeIntensity[48];

float shadowVisibility(vec3 worldPos) {
    if (ShadowEnabled == 0) return 1.0;
    vec3 coord = (LightViewProj * vec4(worldPos - LightPos[0], 1.0)).xyz * 0.5 + 0.5;
    float lit = 0.0;
    for (int x = -1; x <= 1; x++)
        for (int y = -1; y <= 1; y++)
            lit += texture(ShadowTex, vec3(coord.xy + vec2(x, y) * ShadowTexel, coord.z - 0.002));
    return lit / 9.0;
}

vec3 rectLight(int i, vec3 p, vec3 normal) {
    vec3 rel = p - LightPos[i];
    vec2 halfSize = LightSize[i] * 0.5;
    vec3 closest = LightPos[i] + LightRight[i] * clamp(dot(rel, LightRight[i]), -halfSize.x, halfSize.x)
            + LightUp[i] * clamp(dot(rel, LightUp[i]), -halfSize.y, halfSize.y);
    vec3 toLight = closest - p;
    float dist = max(length(toLight), 0.0001);
    toLight /= dist;
    float ndotl = max(dot(normal, toLight), 0.0);
    float facing = max(-dot(toLight, LightForward[i]), 0.0);
    float rangeLeft = clamp(1.0 - dist / LightRange[i], 0.0, 1.0);
    return LightColor[i] * SurfaceIntensity[i] * ndotl * facing * rangeLeft * rangeLeft;
}

float rectVolume(int i, vec3 rayDir, float maxT) {
    vec3 halfBox = vec3(max(LightSize[i], vec2(0.01)) * 0.5, LightRange[i] * 0.5);
    mat3 basis = mat3(LightRight[i], LightUp[i], LightForward[i]);
    vec3 origin = (CameraPos - LightPos[i] - LightForward[i] * halfBox.z) * basis;
    vec3 dir = rayDir * basis;
    vec3 inv = (step(0.0, dir) * 2.0 - 1.0) / max(abs(dir), vec3(1e-6));
    vec3 t0 = (-halfBox - origin) * inv, t1 = (halfBox - origin) * inv;
    vec3 tMin = min(t0, t1), tMax = max(t0, t1);
    float tEnter = max(max(tMin.x, tMin.y), max(tMin.z, 0.0));
    float tExit = min(min(tMax.x, tMax.y), min(tMax.z, maxT));
    if (tExit <= tEnter) return 0.0;
    const int STEPS = 16;
    float stepLength = (tExit - tEnter) / float(STEPS);
    float sum = 0.0;
    for (int s = 0; s < STEPS; s++) {
        float t = tEnter + (float(s) + 0.5) * stepLength;
        vec3 local = origin + dir * t;
        vec2 edge = 1.0 - smoothstep(halfBox.xy * 0.6, halfBox.xy, abs(local.xy));
        float rangeLeft = 0.5 - local.z / LightRange[i];
        sum += edge.x * edge.y * rangeLeft * rangeLeft * shadowVisibility(CameraPos + rayDir * t) * stepLength;
    }
    return sum;
}

void main() {
    float depth = texture(DepthTex, texCoord).r;
    vec4 position = InvViewProj * vec4(vec3(texCoord, depth) * 2.0 - 1.0, 1.0);
    vec3 world = position.xyz / position.w + CameraPos;
    vec3 normal = normalize(cross(dFdx(world), dFdy(world)));
    if (dot(normal, CameraPos - world) < 0.0) normal = -normal;
    vec3 color = vec3(0.0);
    if (depth < 1.0) {
        float visibility = shadowVisibility(world + normal * 0.03);
        for (int i = 0; i < LightCount; i++) color += rectLight(i, world, normal) * visibility;
    }
    float maxT = depth < 1.0 ? distance(world, CameraPos) : 4096.0;
    vec3 rayDir = normalize(world - CameraPos);
    for (int i = 0; i < VolumeLightCount; i++) color += LightColor[i] * VolumeIntensity[i] * rectVolume(i, rayDir, maxT);
    fragColor = vec4(color, 1.0);
}
