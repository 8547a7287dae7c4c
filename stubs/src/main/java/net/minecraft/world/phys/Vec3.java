// Stand-in for Minecraft's Vec3: an immutable double vector.
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;
import org.joml.Vector3f;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0.0, 0.0, 0.0);
    public final double x;
    public final double y;
    public final double z;
    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.x = this.f_82479_ = x;
        this.y = this.f_82480_ = y;
        this.z = this.f_82481_ = z;
    }

    public static Vec3 atCenterOf(Vec3i pos) {
        return new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
    }

    public static Vec3 atBottomCenterOf(Vec3i pos) {
        return new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
    }

    public static Vec3 atLowerCornerOf(Vec3i pos) {
        return new Vec3(pos.getX(), pos.getY(), pos.getZ());
    }

    /**
     * This is computed in double precision with Math, whereas Minecraft uses its float sine table,
     * so results differ slightly in the low digits.
     */
    public static Vec3 directionFromRotation(float pitch, float yaw) {
        double y = Math.toRadians(-yaw) - Math.PI;
        double p = Math.toRadians(-pitch);
        double h = -Math.cos(p);
        return new Vec3(Math.sin(y) * h, Math.sin(p), Math.cos(y) * h);
    }

    public Vec3 add(double dx, double dy, double dz) {
        return new Vec3(x + dx, y + dy, z + dz);
    }

    public Vec3 add(Vec3 other) {
        return add(other.x, other.y, other.z);
    }

    public Vec3 subtract(Vec3 other) {
        return add(-other.x, -other.y, -other.z);
    }

    public Vec3 subtract(double dx, double dy, double dz) {
        return add(-dx, -dy, -dz);
    }

    public Vec3 scale(double factor) {
        return multiply(factor, factor, factor);
    }

    public Vec3 multiply(double fx, double fy, double fz) {
        return new Vec3(x * fx, y * fy, z * fz);
    }

    public Vec3 multiply(Vec3 other) {
        return multiply(other.x, other.y, other.z);
    }

    public Vec3 reverse() {
        return scale(-1.0);
    }

    public double dot(Vec3 other) {
        return x * other.x + y * other.y + z * other.z;
    }

    public Vec3 cross(Vec3 o) {
        return new Vec3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x);
    }

    public double lengthSqr() {
        return x * x + y * y + z * z;
    }

    public double length() {
        return Math.sqrt(lengthSqr());
    }

    public double horizontalDistance() {
        return Math.sqrt(x * x + z * z);
    }

    public double horizontalDistanceSqr() {
        return x * x + z * z;
    }

    public Vec3 normalize() {
        double length = length();
        return length < 1.0E-4 ? ZERO : new Vec3(x / length, y / length, z / length);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = px - x;
        double dy = py - y;
        double dz = pz - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public double distanceTo(Vec3 other) {
        return Math.sqrt(distanceToSqr(other));
    }

    public Vec3 lerp(Vec3 to, double delta) {
        return new Vec3(x + (to.x - x) * delta, y + (to.y - y) * delta, z + (to.z - z) * delta);
    }

    public Vec3 with(net.minecraft.core.Direction.Axis axis, double value) {
        return switch (axis) {
            case X -> new Vec3(value, y, z);
            case Y -> new Vec3(x, value, z);
            case Z -> new Vec3(x, y, value);
        };
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }

    public org.joml.Vector3f toVector3f() {
        return new org.joml.Vector3f((float) x, (float) y, (float) z);
    }

    @Override
    public boolean equals(Object o) {
        // Components are compared with ==, so here 0.0 equals -0.0 and a vector with a NaN
        // component is not equal to itself. Minecraft compares each component with Double.compare
        // instead.
        return o instanceof Vec3 v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(x) * 961 + Double.hashCode(y) * 31 + Double.hashCode(z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }

    public Vec3 m_82520_(double a0, double a1, double a2) {
        return add(a0, a1, a2);
    }

    public Vec3 m_82549_(Vec3 a0) {
        return add(a0);
    }

    public static Vec3 m_82512_(Vec3i a0) {
        return Vec3.atCenterOf(a0);
    }

    public static Vec3 m_82528_(Vec3i a0) {
        return Vec3.atLowerCornerOf(a0);
    }

    public Vec3 m_82537_(Vec3 a0) {
        return cross(a0);
    }

    public double m_82554_(Vec3 a0) {
        return distanceTo(a0);
    }

    public double m_82557_(Vec3 a0) {
        return distanceToSqr(a0);
    }

    public double m_82526_(Vec3 a0) {
        return dot(a0);
    }

    public double m_82553_() {
        return length();
    }

    public double m_82556_() {
        return lengthSqr();
    }

    public Vec3 m_165921_(Vec3 a0, double a1) {
        return lerp(a0, a1);
    }

    public Vec3 m_82541_() {
        return normalize();
    }

    public Vec3 m_82490_(double a0) {
        return scale(a0);
    }

    public Vec3 m_82546_(Vec3 a0) {
        return subtract(a0);
    }

    public Vector3f m_252839_() {
        return toVector3f();
    }

    public static final Vec3 f_82478_ = ZERO;
}
