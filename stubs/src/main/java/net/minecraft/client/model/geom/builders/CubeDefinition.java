// Stand-in for Minecraft's CubeDefinition: one box to bake, with its texture offset.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

public final class CubeDefinition {
    private final int texU;
    private final int texV;
    private final float originX;
    private final float originY;
    private final float originZ;
    private final float dimensionX;
    private final float dimensionY;
    private final float dimensionZ;
    private final CubeDeformation grow;
    private final boolean mirror;

    CubeDefinition(int texU, int texV, float originX, float originY, float originZ, float dimensionX, float dimensionY, float dimensionZ,
            CubeDeformation grow, boolean mirror) {
        this.texU = texU;
        this.texV = texV;
        this.originX = originX;
        this.originY = originY;
        this.originZ = originZ;
        this.dimensionX = dimensionX;
        this.dimensionY = dimensionY;
        this.dimensionZ = dimensionZ;
        this.grow = grow;
        this.mirror = mirror;
    }

    public ModelPart.Cube bake(int texWidth, int texHeight) {
        return new ModelPart.Cube(texU, texV, originX, originY, originZ, dimensionX, dimensionY, dimensionZ, grow.growX, grow.growY,
                grow.growZ, mirror, texWidth, texHeight);
    }
}
