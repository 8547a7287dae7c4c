// Stand-in for Blaze3D's PoseStack: a stack of model matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void translate(double x, double y, double z) {
        last().pose().translate((float) x, (float) y, (float) z);
    }

    /** translate(float, float, float), 1.20.1 */
    public void m_252880_(float x, float y, float z) {
        translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        Pose pose = last();
        pose.pose().scale(x, y, z);
        if (Math.abs(x) == Math.abs(y) && Math.abs(y) == Math.abs(z)) {
            if (x < 0.0F || y < 0.0F || z < 0.0F) {
                pose.normal().scale(Math.signum(x), Math.signum(y), Math.signum(z));
            }
        } else {
            // This stub scales the normal matrix by the plain reciprocals for unequal factors,
            // unlike Minecraft, which also multiplies them by the inverse cube root of their
            // product.
            pose.normal().scale(1.0F / x, 1.0F / y, 1.0F / z);
        }
    }

    public void mulPose(Quaternionf rotation) {
        last().pose().rotate(rotation);
        last().normal().rotate(rotation);
    }

    public void pushPose() {
        Pose top = last();
        poses.push(new Pose(new Matrix4f(top.pose()), new Matrix3f(top.normal())));
    }

    public void popPose() {
        poses.pop();
    }

    public Pose last() {
        return poses.peek();
    }

    public record Pose(Matrix4f pose, Matrix3f normal) {
        public Matrix3f m_252943_() {
            return normal();
        }

        public Matrix4f m_252922_() {
            return pose();
        }
    }

    public PoseStack.Pose m_85850_() {
        return last();
    }

    public void m_252781_(Quaternionf a0) {
        mulPose(a0);
    }

    public void m_85849_() {
        popPose();
    }

    public void m_85836_() {
        pushPose();
    }

    public void m_85841_(float a0, float a1, float a2) {
        scale(a0, a1, a2);
    }

    public void m_85837_(double a0, double a1, double a2) {
        translate(a0, a1, a2);
    }
}
