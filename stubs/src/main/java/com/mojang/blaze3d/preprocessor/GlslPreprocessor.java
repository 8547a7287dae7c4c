// Stand-in for Blaze3D's GlslPreprocessor: prepares a shader's source for compiling (this stand-in resolves no imports).
package com.mojang.blaze3d.preprocessor;

import java.util.List;

public abstract class GlslPreprocessor {
    public List<String> process(String shaderData) {
        return List.of(shaderData);
    }
}
