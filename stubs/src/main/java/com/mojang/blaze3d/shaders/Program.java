// Stand-in for Blaze3D's Program (1.20.1): one stage of a core shader, read from its stream; with no GL context it is not
// compiled. Mixins rewrite the source between reading and compiling.
package com.mojang.blaze3d.shaders;

import com.mojang.blaze3d.preprocessor.GlslPreprocessor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class Program {
    protected static int compileShaderInternal(Program.Type type, String name, InputStream stream, String sourceName,
            GlslPreprocessor preprocessor) throws IOException {
        String source = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        List<String> lines = preprocessor.process(source);
        // This stub creates no shader: 0 stands in for the id, and -1 is returned for no lines,
        // where Blaze3D returns a GL shader id.
        return lines.isEmpty() ? -1 : 0;
    }

    /** compileShaderInternal, 1.20.1: the same steps, so that a mixin finds the source's store under either name. */
    protected static int m_166612_(Program.Type type, String name, InputStream stream, String sourceName,
            GlslPreprocessor preprocessor) throws IOException {
        String source = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        List<String> lines = preprocessor.process(source);
        return lines.isEmpty() ? -1 : 0;
    }

    public enum Type {
        VERTEX,
        FRAGMENT
    }
}
