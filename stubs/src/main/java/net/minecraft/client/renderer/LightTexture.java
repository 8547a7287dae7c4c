// Stand-in for Minecraft's LightTexture: packed block and sky light.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;
    public static final int f_173040_ = FULL_BRIGHT;

    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }

    public static int block(int packed) {
        return packed >> 4 & 0xFFFF;
    }

    public static int sky(int packed) {
        return packed >> 20 & 0xFFFF;
    }

    public static int m_109883_(int a0) {
        return LightTexture.block(a0);
    }

    public static int m_109885_(int a0, int a1) {
        return LightTexture.pack(a0, a1);
    }

    public static int m_109894_(int a0) {
        return LightTexture.sky(a0);
    }
}
