// Stand-in for Minecraft's CubeListBuilder: collects the boxes of a model part.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int xTexOffs;
    private int yTexOffs;
    private boolean mirror;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int xTexOffs, int yTexOffs) {
        this.xTexOffs = xTexOffs;
        this.yTexOffs = yTexOffs;
        return this;
    }

    public CubeListBuilder mirror() {
        return mirror(true);
    }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float originX, float originY, float originZ, float dimensionX, float dimensionY, float dimensionZ) {
        return addBox(originX, originY, originZ, dimensionX, dimensionY, dimensionZ, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float originX, float originY, float originZ, float dimensionX, float dimensionY, float dimensionZ,
            CubeDeformation cubeDeformation) {
        cubes.add(new CubeDefinition(xTexOffs, yTexOffs, originX, originY, originZ, dimensionX, dimensionY, dimensionZ, cubeDeformation,
                mirror));
        return this;
    }

    public List<CubeDefinition> getCubes() {
        return List.copyOf(cubes);
    }

    public CubeListBuilder m_171481_(float a0, float a1, float a2, float a3, float a4, float a5) {
        return addBox(a0, a1, a2, a3, a4, a5);
    }

    public CubeListBuilder m_171488_(float a0, float a1, float a2, float a3, float a4, float a5, CubeDeformation a6) {
        return addBox(a0, a1, a2, a3, a4, a5, a6);
    }

    public static CubeListBuilder m_171558_() {
        return CubeListBuilder.create();
    }

    public CubeListBuilder m_171514_(int a0, int a1) {
        return texOffs(a0, a1);
    }
}
