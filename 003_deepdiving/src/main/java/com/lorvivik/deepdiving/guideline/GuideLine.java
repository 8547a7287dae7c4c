/*
 * Stores one guide line between two block positions, with the face each end attaches to, a dye
 * colour and a glow flag. It computes the anchored ends, the sagging shape, the bounds and the NBT
 * form. load mirrors save's keys and rejects records that lack an id, have zero length or exceed
 * MAX_LENGTH. rayDistance gives the closest approach of a segment to a ray, for picking a line.
 */
package com.lorvivik.deepdiving.guideline;

import com.lorvivik.deepdiving.util.Bounds;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record GuideLine(UUID id, BlockPos a, BlockPos b, Direction aFace, Direction bFace,
                        DyeColor color, boolean glowing) {
    public static final double MAX_LENGTH = 64.0;

    /**
     * Any node other than a, including one at neither end, maps to a.
     */
    public BlockPos other(BlockPos node) { return node.equals(a) ? b : a; }
    public Vec3 start() { return anchor(a, aFace); }
    public Vec3 end() { return anchor(b, bFace); }

    /** Offsets the anchor from the block centre, against the face normal. */
    public static Vec3 anchor(BlockPos pos, Direction face) {
        return Vec3.m_82512_(pos).m_82546_(Vec3.m_82528_(face.m_122436_()).m_82490_(0.34375));
    }

    /** Point along the line with a small sine-shaped sag, capped at 0.08 blocks. */
    public Vec3 point(double t) {
        Vec3 s = start();
        Vec3 e = end();
        double sag = Math.min(0.08, s.m_82554_(e) * 0.006);
        // The sine is zero at t = 0 and t = 1 and peaks at t = 0.5, so the ends stay on their
        // anchors and the middle hangs lowest by the full sag.
        double drop = -Math.sin(Math.PI * t) * sag;
        return s.m_165921_(e, t).m_82520_(0.0, drop, 0.0);
    }

    public AABB bounds() { return new AABB(start(), end()).m_82400_(0.25); }
    /**
     * Keeps the id and every other field, so the copy still refers to the same line.
     */
    public GuideLine withGlow() { return new GuideLine(id, a, b, aFace, bFace, color, true); }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("id", id);
        tag.m_128356_("a", a.m_121878_());
        tag.m_128356_("b", b.m_121878_());
        tag.m_128405_("af", aFace.m_122411_());
        tag.m_128405_("bf", bFace.m_122411_());
        tag.m_128405_("color", color.m_41060_());
        tag.m_128379_("glow", glowing);
        return tag;
    }

    /** Returns null for records without an id, of zero length or longer than 64 blocks. */
    public static GuideLine load(CompoundTag tag) {
        if (!tag.m_128403_("id")) return null;
        BlockPos a = BlockPos.m_122022_(tag.m_128454_("a")), b = BlockPos.m_122022_(tag.m_128454_("b"));
        // The positions are compared with 64 * 64 = 4096, so this test works on squared distance.
        if (a.equals(b) || a.m_123331_(b) > MAX_LENGTH * MAX_LENGTH) return null;
        return new GuideLine(tag.m_128342_("id"), a, b, Direction.m_122376_(tag.m_128451_("af")),
            Direction.m_122376_(tag.m_128451_("bf")), DyeColor.m_41053_(tag.m_128451_("color")), tag.m_128471_("glow"));
    }

    /** Returns minimum segment-to-ray distance and the fraction along the forward ray for selection. */
    public static double[] rayDistance(Vec3 p1, Vec3 p2, Vec3 origin, Vec3 rayEnd) {
        Vec3 u = p2.m_82546_(p1), v = rayEnd.m_82546_(origin), w = p1.m_82546_(origin);
        double a = u.m_82526_(u), e = v.m_82526_(v), uv = u.m_82526_(v), uw = u.m_82526_(w), vw = v.m_82526_(w);
        // A zero-length segment or ray has no direction, so it reports infinite distance.
        if (a < 1.0e-10 || e < 1.0e-10) return new double[] {Double.POSITIVE_INFINITY, 1.0};
        double d = a * e - uv * uv;
        // Near-parallel lines make d vanish, so s starts at 0. The next steps project onto the
        // ray, back onto the segment and onto the ray again, keeping both parameters clamped to
        // their ends.
        double s = d > 1.0e-10 ? Bounds.clamp((uv * vw - e * uw) / d, 0, 1) : 0;
        double t = Bounds.clamp((uv * s + vw) / e, 0, 1);
        s = Bounds.clamp((uv * t - uw) / a, 0, 1);
        t = Bounds.clamp((uv * s + vw) / e, 0, 1);
        return new double[] {p1.m_82549_(u.m_82490_(s)).m_82557_(origin.m_82549_(v.m_82490_(t))), t};
    }
}
