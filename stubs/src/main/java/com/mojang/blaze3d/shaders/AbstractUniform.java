// Stand-in for Blaze3D's AbstractUniform: a shader uniform; with no GL context its values go nowhere.
package com.mojang.blaze3d.shaders;

public class AbstractUniform {
    public void set(float value) {
    }

    public void m_5985_(float a0) {
        set(a0);
    }
}
