// Stand-in for Minecraft's ShaderInstance: a core shader program; with no GL context no program exists.
package net.minecraft.client.renderer;

public class ShaderInstance implements AutoCloseable {
    private final String name;
    private final int programId;

    public ShaderInstance(String name) {
        this.name = name;
        // Fixed 0 here; Minecraft's is the GL program.
        this.programId = 0;
    }

    public int getId() {
        return programId;
    }

    /** getId of 1.20.1's Shader interface */
    public int m_108943_() {
        return getId();
    }

    public String getName() {
        return name;
    }

    /** apply and clear forward to their 1.20.1 SRG twins, so both names' mixins run. */
    public void apply() {
        m_173363_();
    }

    public void clear() {
        m_173362_();
    }

    public void m_173363_() {
    }

    public void m_173362_() {
    }

    @Override
    public void close() {
    }
}
