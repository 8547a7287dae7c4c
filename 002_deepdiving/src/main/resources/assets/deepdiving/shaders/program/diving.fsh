#version 150

// Deep Diving's world vision: each condition's level (0..1) from DivingPostProcess bends, blurs or darkens the view.
uniform sampler2D DiffuseSampler;
uniform vec2 InSize;
uniform float Hypoxia;
uniform float Narcosis;
uniform float Toxicity;
uniform float Decompression;
uniform float Pressure;
uniform float Shock;
uniform float Clock;
uniform float Motion;
uniform float CenterCalm;
uniform float Quality;
uniform float Blood;

in vec2 texCoord;
in vec2 oneTexel;

out vec4 fragColor;

vec3 scene(vec2 uv) {
    return texture(DiffuseSampler, clamp(uv, oneTexel * 0.5, 1.0 - oneTexel * 0.5)).rgb;
}

float hash(vec2 cell) {
    return fract(sin(dot(cell, vec2(127.1, 311.7))) * 43758.5453);
}

void main() {
    vec2 centered = texCoord - 0.5;
    float radius = length(centered * vec2(InSize.x / InSize.y, 1.0));
    // Moving distortions scale with the screen-effect setting (Motion) and, with CenterCalm, spare the centre.
    float calm = mix(1.0, smoothstep(0.05, 0.45, radius), CenterCalm);
    float motion = Motion * calm;

    // Narcosis sways the view; pressure pinches it, with a jolt on a shock.
    vec2 uv = texCoord + motion * Narcosis * 0.012
        * vec2(sin(Clock * 1.7 + texCoord.y * 9.0), cos(Clock * 1.3 + texCoord.x * 7.0));
    uv -= centered * (Pressure * 0.03 + Shock * 0.06 * sin(Clock * 40.0)) * motion;

    // Toxicity and narcosis split the colours at the edges.
    float fringe = (Toxicity * (0.6 + 0.4 * sin(Clock * 6.0)) + Narcosis * 0.3) * 0.006 * calm;
    vec3 color = vec3(scene(uv + centered * fringe).r, scene(uv).g, scene(uv - centered * fringe).b);

    // Decompression blurs (more taps at high quality) and prickles with bright specks.
    if (Decompression > 0.001) {
        int taps = Quality > 0.5 ? 8 : 4;
        vec3 sum = color;
        for (int i = 0; i < 8; i++) {
            if (i >= taps) break;
            float angle = float(i) * 6.2831853 / float(taps) + Clock;
            sum += scene(uv + vec2(cos(angle), sin(angle)) * oneTexel * Decompression * 3.0);
        }
        color = mix(color, sum / float(taps + 1), min(Decompression, 1.0));
        float speck = step(0.997 - Decompression * 0.004, hash(floor(texCoord * InSize / 6.0) + floor(Clock * 8.0)));
        color += speck * Decompression * 0.25;
    }

    // Hypoxia greys the view and closes a dark tunnel around it.
    float grey = dot(color, vec3(0.299, 0.587, 0.114));
    color = mix(color, vec3(grey), Hypoxia * 0.7);
    float tunnelStart = 0.7 - Hypoxia * 0.5;
    color *= 1.0 - Hypoxia * smoothstep(tunnelStart, tunnelStart + 0.35, radius);

    // Toxicity casts the view sickly yellow-green.
    color = mix(color, color * vec3(1.05, 1.1, 0.75), Toxicity * 0.5);

    // Pressure darkens the rim, red where blood effects are on; a shock flashes white.
    vec3 rim = vec3(0.45, 0.0, 0.0) * Blood;
    color = mix(color, rim, smoothstep(0.35, 0.85, radius) * Pressure * 0.6);
    color += Shock * 0.35 * max(0.0, 1.0 - radius);

    fragColor = vec4(color, 1.0);
}
