// Stand-in for Minecraft's Level: a map of block states (an ocean over a sand floor unless set), block entities and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements BlockAndTintGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final int SEA_LEVEL = 63;
    public static final int FLOOR = 0;

    /** Blocks that differ from the generated ocean; shared between the server level and the client's view of it. */
    protected final Map<BlockPos, BlockState> blocks;
    protected final Map<BlockPos, BlockEntity> blockEntities;
    protected final List<Entity> entities = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, Map<BlockPos, BlockState> blocks, Map<BlockPos, BlockEntity> blockEntities) {
        this.dimension = dimension;
        this.isClientSide = clientSide;
        this.blocks = blocks;
        this.blockEntities = blockEntities;
    }

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this(dimension, clientSide, new HashMap<>(), new HashMap<>());
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    public int getSeaLevel() {
        return SEA_LEVEL;
    }

    public int getMinBuildHeight() {
        return -64;
    }

    public int getMaxBuildHeight() {
        return 320;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight();
    }

    public boolean hasChunkAt(BlockPos pos) {
        return true;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        if (pos.getY() <= FLOOR && pos.getY() >= getMinBuildHeight()) {
            return Blocks.SAND.defaultBlockState();
        }
        return pos.getY() > FLOOR && pos.getY() < SEA_LEVEL ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        blocks.put(pos, state);
        if (old.getBlock() != state.getBlock()) {
            BlockEntity removed = blockEntities.remove(pos);
            if (removed != null) {
                removed.setRemoved();
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean removeBlock(BlockPos pos, boolean moved) {
        return setBlock(pos, getFluidState(pos).isEmpty() || pos.getY() >= SEA_LEVEL ? Blocks.AIR.defaultBlockState() : Blocks.WATER.defaultBlockState(), 3);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(entity)) {
                out.add(entity);
            }
        }
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity entity : getEntities(null, box)) {
            if (type.isInstance(entity) && filter.test(type.cast(entity))) {
                out.add(type.cast(entity));
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public List<Entity> entities() {
        return entities;
    }

    /** Walks the blocks along the ray (a voxel traversal) and answers the first block or fluid that the context hits. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 delta = to.subtract(from);
        double length = delta.length();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        pos.set(from.x, from.y, from.z);
        int stepX = (int) Math.signum(delta.x);
        int stepY = (int) Math.signum(delta.y);
        int stepZ = (int) Math.signum(delta.z);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(delta.x);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(delta.y);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(delta.z);
        double tMaxX = tDeltaX * (stepX > 0 ? 1.0 - frac(from.x) : frac(from.x));
        double tMaxY = tDeltaY * (stepY > 0 ? 1.0 - frac(from.y) : frac(from.y));
        double tMaxZ = tDeltaZ * (stepZ > 0 ? 1.0 - frac(from.z) : frac(from.z));
        Direction face = Direction.getNearest(-delta.x, -delta.y, -delta.z);
        double t = 0.0;
        while (t <= 1.0 && length > 0.0) {
            BlockState state = getBlockState(pos);
            if (context.hits(state) || context.hits(state.getFluidState())) {
                return new BlockHitResult(from.add(delta.scale(t)), face, pos.immutable(), t == 0.0);
            }
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                t = tMaxX;
                tMaxX += tDeltaX;
                pos.set(pos.getX() + stepX, pos.getY(), pos.getZ());
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY < tMaxZ) {
                t = tMaxY;
                tMaxY += tDeltaY;
                pos.set(pos.getX(), pos.getY() + stepY, pos.getZ());
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ;
                tMaxZ += tDeltaZ;
                pos.set(pos.getX(), pos.getY(), pos.getZ() + stepZ);
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        Direction missFace = Direction.getNearest(delta.x, delta.y, delta.z);
        return BlockHitResult.miss(to, missFace, BlockPos.containing(to));
    }

    private static double frac(double v) {
        return v - Math.floor(v);
    }

    public void tick() {
        gameTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }
}
