// Stand-in for Minecraft's Direction: the six block faces.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public enum Direction {
    DOWN("down", 0, -1, 0, Axis.Y),
    UP("up", 0, 1, 0, Axis.Y),
    NORTH("north", 0, 0, -1, Axis.Z),
    SOUTH("south", 0, 0, 1, Axis.Z),
    WEST("west", -1, 0, 0, Axis.X),
    EAST("east", 1, 0, 0, Axis.X);

    private final String name;
    private final int stepX;
    private final int stepY;
    private final int stepZ;
    private final Axis axis;

    Direction(String name, int stepX, int stepY, int stepZ, Axis axis) {
        this.name = name;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.axis = axis;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public String getName() {
        return name;
    }

    public String getSerializedName() {
        return name;
    }

    public Axis getAxis() {
        return axis;
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> this;
        };
    }

    public Direction getCounterClockWise() {
        return getClockWise().getOpposite();
    }

    public int get2DDataValue() {
        return switch (this) {
            case SOUTH -> 0;
            case WEST -> 1;
            case NORTH -> 2;
            case EAST -> 3;
            default -> -1;
        };
    }

    public float toYRot() {
        return (get2DDataValue() & 3) * 90.0F;
    }

    public static Direction fromYRot(double yaw) {
        int index = (int) Math.floor(yaw / 90.0 + 0.5) & 3;
        return new Direction[]{SOUTH, WEST, NORTH, EAST}[index];
    }

    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.stepX + y * d.stepY + z * d.stepZ;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public static Direction getNearest(Vec3 v) {
        return getNearest(v.x, v.y, v.z);
    }

    public Vec3i getNormal() {
        return new Vec3i(stepX, stepY, stepZ);
    }

    public enum Axis {
        X, Y, Z;

        public boolean isHorizontal() {
            return this != Y;
        }

        public boolean isVertical() {
            return this == Y;
        }
    }

    public enum Plane {
        HORIZONTAL;

        public Iterable<Direction> directions() {
            return java.util.List.of(NORTH, EAST, SOUTH, WEST);
        }
    }
}
