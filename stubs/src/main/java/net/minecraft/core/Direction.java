// Stand-in for Minecraft's Direction: the six block faces.
package net.minecraft.core;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.phys.Vec3;

public enum Direction implements StringRepresentable {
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

    /**
     * UP and DOWN return themselves here; Minecraft throws an IllegalStateException for them.
     */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> this;
        };
    }

    /**
     * For UP this gives DOWN and for DOWN it gives UP, through the opposite of an unchanged face,
     * while Minecraft throws for both vertical faces.
     */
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

    /**
     * The best dot product starts at negative infinity, so a zero vector gives DOWN, the first
     * face whose dot of 0 beats it; Minecraft starts from the smallest positive float and returns
     * NORTH for a zero vector.
     */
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

    public static Direction from3DDataValue(int index) {
        return values()[Math.abs(index % 6)];
    }

    public int get3DDataValue() {
        return ordinal();
    }

    public static Direction fromAxisAndDirection(Axis axis, AxisDirection direction) {
        return switch (axis) {
            case X -> direction == AxisDirection.POSITIVE ? EAST : WEST;
            case Y -> direction == AxisDirection.POSITIVE ? UP : DOWN;
            case Z -> direction == AxisDirection.POSITIVE ? SOUTH : NORTH;
        };
    }

    public AxisDirection getAxisDirection() {
        return stepX + stepY + stepZ > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE;
    }

    public static Direction byName(String name) {
        for (Direction direction : values()) {
            if (direction.name.equals(name)) {
                return direction;
            }
        }
        return null;
    }

    public enum AxisDirection {
        POSITIVE(1),
        NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) {
            this.step = step;
        }

        public int getStep() {
            return step;
        }
    }

    public enum Axis implements StringRepresentable {
        X, Y, Z;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        public String getName() {
            return getSerializedName();
        }

        public int choose(int x, int y, int z) {
            return switch (this) {
                case X -> x;
                case Y -> y;
                case Z -> z;
            };
        }

        public double choose(double x, double y, double z) {
            return switch (this) {
                case X -> x;
                case Y -> y;
                case Z -> z;
            };
        }

        public boolean isHorizontal() {
            return this != Y;
        }

        public boolean isVertical() {
            return this == Y;
        }
    }

    public enum Plane implements java.util.function.Predicate<Direction>, Iterable<Direction> {
        HORIZONTAL,
        VERTICAL;

        public Iterable<Direction> directions() {
            return this == HORIZONTAL ? java.util.List.of(NORTH, EAST, SOUTH, WEST) : java.util.List.of(UP, DOWN);
        }

        @Override
        public boolean test(Direction direction) {
            return direction != null && (direction.getAxis() == Axis.Y) == (this == VERTICAL);
        }

        @Override
        public java.util.Iterator<Direction> iterator() {
            return directions().iterator();
        }
    }

    public static Direction m_122376_(int a0) {
        return Direction.from3DDataValue(a0);
    }

    public int m_122411_() {
        return get3DDataValue();
    }

    public Direction.Axis m_122434_() {
        return getAxis();
    }

    public Direction m_122427_() {
        return getClockWise();
    }

    public Direction m_122428_() {
        return getCounterClockWise();
    }

    public String m_122433_() {
        return getName();
    }

    public Vec3i m_122436_() {
        return getNormal();
    }

    public Direction m_122424_() {
        return getOpposite();
    }

    public float m_122435_() {
        return toYRot();
    }
}
