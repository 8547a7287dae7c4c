#version 150

in vec3 Position;

uniform mat4 LightViewProj;

void main() {
    gl_Position = LightViewProj * vec4(Position, 1.0);
}
