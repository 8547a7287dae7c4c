// Stand-in for Blaze3D's VertexConsumer: receives the vertices a renderer emits.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Serves the 1.21.1 form (addVertex, setColor...) and the 1.20.1 SRG form (m_5483_ vertex, m_6122_ color...).
 * Each 1.21.1 member and its 1.20.1 twin default to each other, so an implementation overrides either set.
 */
public interface VertexConsumer {
    default VertexConsumer addVertex(float x, float y, float z) {
        return m_5483_(x, y, z);
    }

    default VertexConsumer setColor(int red, int green, int blue, int alpha) {
        return m_6122_(red, green, blue, alpha);
    }

    default VertexConsumer setUv(float u, float v) {
        return m_7421_(u, v);
    }

    default VertexConsumer setUv1(int u, int v) {
        return m_7122_(u, v);
    }

    default VertexConsumer setUv2(int u, int v) {
        return m_7120_(u, v);
    }

    default VertexConsumer setNormal(float x, float y, float z) {
        return m_5601_(x, y, z);
    }

    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f position = pose.transformPosition(x, y, z, new Vector3f());
        return addVertex(position.x(), position.y(), position.z());
    }

    default VertexConsumer setOverlay(int packedOverlay) {
        return setUv1(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF);
    }

    default VertexConsumer setLight(int packedLight) {
        return setUv2(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        return m_252939_(pose.normal(), x, y, z);
    }

    // 1.20.1 forms

    default VertexConsumer m_5483_(double x, double y, double z) {
        return addVertex((float) x, (float) y, (float) z);
    }

    default VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        return setColor(red, green, blue, alpha);
    }

    default VertexConsumer m_7421_(float u, float v) {
        return setUv(u, v);
    }

    default VertexConsumer m_7122_(int u, int v) {
        return setUv1(u, v);
    }

    default VertexConsumer m_7120_(int u, int v) {
        return setUv2(u, v);
    }

    default VertexConsumer m_5601_(float x, float y, float z) {
        return setNormal(x, y, z);
    }

    /** endVertex: 1.21.1 ends a vertex at the next addVertex instead. */
    default void m_5752_() {
    }

    /** defaultColor */
    default void m_7404_(int red, int green, int blue, int alpha) {
    }

    /** unsetDefaultColor */
    default void m_141991_() {
    }

    /** vertex(Matrix4f, x, y, z) */
    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        return addVertex(pose, x, y, z);
    }

    /** overlayCoords(int) */
    default VertexConsumer m_86008_(int packedOverlay) {
        return setOverlay(packedOverlay);
    }

    /** uv2(int) */
    default VertexConsumer m_85969_(int packedLight) {
        return setLight(packedLight);
    }

    /** normal(Matrix3f, x, y, z) */
    default VertexConsumer m_252939_(Matrix3f normalMatrix, float x, float y, float z) {
        // This stub normalizes the transformed normal, unlike Minecraft 1.20.1, whose
        // normal(Matrix3f, x, y, z) passes the transformed vector on unnormalized.
        Vector3f normal = normalMatrix.transform(x, y, z, new Vector3f()).normalize();
        return setNormal(normal.x(), normal.y(), normal.z());
    }
}
