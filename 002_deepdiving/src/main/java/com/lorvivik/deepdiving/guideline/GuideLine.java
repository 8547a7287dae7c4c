/*
 * Immutable guide line between two node positions, with the face of each node it leaves from, its
 * dye colour and a glow flag. It derives world-space endpoints and a sagging curve, saves itself
 * to NBT, and rejects stored lines that are degenerate or too long. It also offers a
 * segment-to-ray distance test.
 */
package com.lorvivik.deepdiving.guideline;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record GuideLine(UUID id, BlockPos a, BlockPos b, Direction aFace, Direction bFace,
		DyeColor color, boolean glowing) {
	public static final double MAX_LENGTH = 64.0D;

	public BlockPos other(BlockPos node) {
		// Returns a for any position that is not a, including one that is neither end.
		return node.equals(a) ? b : a;
	}

	public Vec3 start() {
		return anchor(a, aFace);
	}

	public Vec3 end() {
		return anchor(b, bFace);
	}

	public static Vec3 anchor(BlockPos pos, Direction face) {
		// Moves 0.34375 from the block centre against the face normal; for face UP on block
		// (0,0,0) the anchor is (0.5, 0.15625, 0.5).
		return Vec3.atCenterOf(pos).subtract(Vec3.atLowerCornerOf(face.getNormal()).scale(0.34375D));
	}

	public Vec3 point(double fraction) {
		Vec3 start = start();
		Vec3 end = end();
		// Sag grows by 0.006 per block and caps at 0.08 from about 13.3 blocks on; on a 10 block
		// line the midpoint hangs 0.06 below the straight line, and the ends never sag.
		double maximumSag = Math.min(0.08D, start.distanceTo(end) * 0.006D);
		double sag = -Math.sin(Math.PI * fraction) * maximumSag;
		return start.lerp(end, fraction).add(0.0D, sag, 0.0D);
	}

	public AABB bounds() {
		return new AABB(start(), end()).inflate(0.25D);
	}

	public GuideLine withGlow() {
		return new GuideLine(id, a, b, aFace, bFace, color, true);
	}

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		tag.putUUID("id", id);
		tag.putLong("a", a.asLong());
		tag.putLong("b", b.asLong());
		tag.putInt("af", aFace.get3DDataValue());
		tag.putInt("bf", bFace.get3DDataValue());
		tag.putInt("color", color.getId());
		tag.putBoolean("glow", glowing);
		return tag;
	}

	public static GuideLine load(CompoundTag tag) {
		if (!tag.hasUUID("id")) {
			return null;
		}
		BlockPos first = BlockPos.of(tag.getLong("a"));
		BlockPos second = BlockPos.of(tag.getLong("b"));
		// Compares squared block distance against 64 squared, which is 4096.
		if (first.equals(second) || first.distSqr(second) > MAX_LENGTH * MAX_LENGTH) {
			return null;
		}
		return new GuideLine(tag.getUUID("id"), first, second,
			Direction.from3DDataValue(tag.getInt("af")),
			Direction.from3DDataValue(tag.getInt("bf")),
			DyeColor.byId(tag.getInt("color")), tag.getBoolean("glow"));
	}

	/**
	 * Returns the squared distance between the closest points of the segment and of the
	 * eye-to-rayEnd segment, plus the fraction along the ray where that point lies; a zero-length
	 * input gives infinity and 1.
	 */
	public static double[] rayDistance(Vec3 segmentStart, Vec3 segmentEnd, Vec3 eye, Vec3 rayEnd) {
		Vec3 segmentDirection = segmentEnd.subtract(segmentStart);
		Vec3 rayDirection = rayEnd.subtract(eye);
		Vec3 offsetFromEye = segmentStart.subtract(eye);
		double segmentLengthSquared = segmentDirection.dot(segmentDirection);
		double segmentRayDot = segmentDirection.dot(rayDirection);
		double rayLengthSquared = rayDirection.dot(rayDirection);
		double segmentOffsetDot = segmentDirection.dot(offsetFromEye);
		double rayOffsetDot = rayDirection.dot(offsetFromEye);

		if (segmentLengthSquared < 1.0E-10D || rayLengthSquared < 1.0E-10D) {
			return new double[] {Double.POSITIVE_INFINITY, 1.0D};
		}

		double denominator = segmentLengthSquared * rayLengthSquared - segmentRayDot * segmentRayDot;
		// Parallel inputs start from the segment start; the clamped projections then alternate so
		// that both points stay on their segments. Example: segment (0,0,0)-(2,0,0) against ray
		// (1,1,-1)-(1,1,1) gives {1, 0.5}.
		double segmentFraction = denominator > 1.0E-10D
			? Math.clamp((segmentRayDot * rayOffsetDot - rayLengthSquared * segmentOffsetDot) / denominator, 0.0D, 1.0D)
			: 0.0D;
		double rayFraction = Math.clamp((segmentRayDot * segmentFraction + rayOffsetDot) / rayLengthSquared, 0.0D, 1.0D);
		segmentFraction = Math.clamp((segmentRayDot * rayFraction - segmentOffsetDot) / segmentLengthSquared, 0.0D, 1.0D);
		rayFraction = Math.clamp((segmentRayDot * segmentFraction + rayOffsetDot) / rayLengthSquared, 0.0D, 1.0D);

		return new double[] {
			segmentStart.add(segmentDirection.scale(segmentFraction))
				.distanceToSqr(eye.add(rayDirection.scale(rayFraction))),
			rayFraction
		};
	}
}
