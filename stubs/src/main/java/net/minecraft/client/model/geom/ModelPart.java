// Stand-in for Minecraft's ModelPart: a posed part of an entity model with its boxes and child parts. Rendering it
// emits nothing: with no GL context, entity models are not drawn.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Quaternionf;

public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    public boolean visible = true;
    public boolean skipDraw;
    /** SRG twins of xRot, yRot and zRot: the one changed since the last reconcile wins. */
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    private final float[] seenRot = new float[3];
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initialPose = PartPose.ZERO;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    private void syncTwins() {
        seenRot[0] = xRot = f_104203_ = f_104203_ != seenRot[0] ? f_104203_ : xRot;
        seenRot[1] = yRot = f_104204_ = f_104204_ != seenRot[1] ? f_104204_ : yRot;
        seenRot[2] = zRot = f_104205_ = f_104205_ != seenRot[2] ? f_104205_ : zRot;
    }

    public PartPose storePose() {
        syncTwins();
        return PartPose.offsetAndRotation(x, y, z, xRot, yRot, zRot);
    }

    public PartPose getInitialPose() {
        return initialPose;
    }

    public void setInitialPose(PartPose pose) {
        initialPose = pose;
    }

    public void resetPose() {
        loadPose(initialPose);
    }

    public void loadPose(PartPose pose) {
        syncTwins();
        x = pose.x;
        y = pose.y;
        z = pose.z;
        xRot = pose.xRot;
        yRot = pose.yRot;
        zRot = pose.zRot;
        xScale = 1.0F;
        yScale = 1.0F;
        zScale = 1.0F;
        syncTwins();
    }

    public boolean hasChild(String name) {
        return children.containsKey(name);
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public List<Cube> getCubes() {
        return cubes;
    }

    public void translateAndRotate(PoseStack poseStack) {
        syncTwins();
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0.0F || yRot != 0.0F || zRot != 0.0F) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
        if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) {
            poseStack.scale(xScale, yScale, zScale);
        }
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
        render(poseStack, buffer, packedLight, packedOverlay, -1);
    }

    /**
     * Emits no vertices in this stub, whereas Minecraft's ModelPart draws its visible cubes and
     * children with its pose applied.
     */
    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
    }

    /** One box of a part, in the part's pixels. */
    public static class Cube {
        public final float minX;
        public final float minY;
        public final float minZ;
        public final float maxX;
        public final float maxY;
        public final float maxZ;

        /**
         * Keeps only the box's bounds, whereas Minecraft's Cube also builds its textured faces
         * from the texture offset, growth, mirror flag and texture size, all of which are ignored
         * here.
         */
        public Cube(int texCoordU, int texCoordV, float originX, float originY, float originZ, float dimensionX, float dimensionY,
                float dimensionZ, float growX, float growY, float growZ, boolean mirror, float texScaleU, float texScaleV) {
            this.minX = originX;
            this.minY = originY;
            this.minZ = originZ;
            this.maxX = originX + dimensionX;
            this.maxY = originY + dimensionY;
            this.maxZ = originZ + dimensionZ;
        }
    }

    public ModelPart m_171324_(String a0) {
        return getChild(a0);
    }

    public void m_104301_(PoseStack a0, VertexConsumer a1, int a2, int a3) {
        render(a0, a1, a2, a3);
    }

    public void m_104299_(PoseStack a0) {
        translateAndRotate(a0);
    }
}
