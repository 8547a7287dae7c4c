// Stand-in for Minecraft's Level: a map of block states (an ocean over a sand floor unless set), block entities and entities.
// Setting a block calls the old block's onRemove and the new one's onPlace, makes the block entity of an EntityBlock and
// updates the neighbours' shapes; the server level runs scheduled block ticks and block entity tickers.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Holds its blocks, block entities and entities in plain maps and lists and treats every chunk as
 * loaded; biome, build height and registries are fixed, unlike the game's level, which reads them
 * from its world and dimension.
 */
public abstract class Level implements LevelAccessor {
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
    public final boolean f_46443_;
    public final RandomSource f_46441_ = random;
    protected long gameTime;
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private final List<BlockEntity> freshBlockEntities = new ArrayList<>();
    private ChunkSource chunkSource;
    private DamageSources damageSources;

    private record ScheduledTick(BlockPos pos, Block block, long time) {
    }

    protected Level(ResourceKey<Level> dimension, boolean clientSide, Map<BlockPos, BlockState> blocks, Map<BlockPos, BlockEntity> blockEntities) {
        this.dimension = dimension;
        this.isClientSide = this.f_46443_ = clientSide;
        this.blocks = blocks;
        this.blockEntities = blockEntities;
    }

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this(dimension, clientSide, new HashMap<>(), new HashMap<>());
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public DamageSources damageSources() {
        if (damageSources == null) {
            damageSources = new DamageSources(registryAccess());
        }
        return damageSources;
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return Biome.DEEP_OCEAN;
    }

    public ChunkSource getChunkSource() {
        if (chunkSource == null) {
            chunkSource = new ChunkSource(this);
        }
        return chunkSource;
    }

    public LevelChunk getChunk(int x, int z) {
        return getChunkSource().getChunkNow(x, z);
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** The states in the 16-block cube at origin: the generated ocean's and those set there. */
    public Set<BlockState> sectionStates(BlockPos origin) {
        Set<BlockState> states = new HashSet<>();
        int minY = origin.getY();
        int maxY = minY + 15;
        if (minY <= FLOOR && maxY >= getMinBuildHeight()) {
            states.add(Blocks.SAND.defaultBlockState());
        }
        if (minY < SEA_LEVEL && maxY > FLOOR) {
            states.add(Blocks.WATER.defaultBlockState());
        }
        if (maxY >= SEA_LEVEL) {
            states.add(Blocks.AIR.defaultBlockState());
        }
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos pos = entry.getKey();
            if (pos.getX() >> 4 == origin.getX() >> 4 && pos.getY() >> 4 == origin.getY() >> 4 && pos.getZ() >> 4 == origin.getZ() >> 4) {
                states.add(entry.getValue());
            }
        }
        return states;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    @Override
    public int getSeaLevel() {
        return SEA_LEVEL;
    }

    @Override
    public int getMinBuildHeight() {
        return -64;
    }

    @Override
    public int getMaxBuildHeight() {
        return 320;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight();
    }

    @Override
    public boolean hasChunkAt(BlockPos pos) {
        return true;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Outside the build height this gives the generated air (no sand lies below -64), where
        // the game's level answers void air.
        BlockState state = blocks.get(pos);
        return state != null ? state : generatedState(pos);
    }

    /** The generated ocean's block: sand up to the floor, water up to sea level, air above. */
    protected BlockState generatedState(BlockPos pos) {
        if (pos.getY() <= FLOOR && pos.getY() >= getMinBuildHeight()) {
            return Blocks.SAND.defaultBlockState();
        }
        return pos.getY() > FLOOR && pos.getY() < SEA_LEVEL ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    @Override
    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, Block.UPDATE_LIMIT);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        blocks.put(pos, state);
        if (!isClientSide) {
            old.onRemove(this, pos, state, moved);
        }
        if (!old.is(state.getBlock())) {
            BlockEntity removed = blockEntities.remove(pos);
            if (removed != null) {
                removed.setRemoved();
            }
        }
        if (!isClientSide) {
            state.onPlace(this, pos, old, moved);
        }
        if (state.hasBlockEntity()) {
            BlockEntity blockEntity = blockEntities.get(pos);
            if (blockEntity == null) {
                blockEntity = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (blockEntity != null) {
                    setBlockEntity(blockEntity);
                }
            } else {
                blockEntity.setBlockState(state);
            }
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            sendBlockUpdated(pos, old, state, flags);
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            blockUpdated(pos, old.getBlock());
        }
        // Only each direct neighbour's shape is updated, and the reduced recursion count is not
        // passed on; the game's level also updates indirect neighbour shapes, as redstone wire
        // needs, and comparator output, and hands recursionLeft minus one to the neighbours.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int neighbourFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            for (Direction direction : Direction.values()) {
                BlockPos neighbourPos = pos.relative(direction);
                BlockState neighbour = getBlockState(neighbourPos);
                BlockState updated = neighbour.updateShape(direction.getOpposite(), state, this, neighbourPos, pos);
                Block.updateOrDestroy(neighbour, updated, this, neighbourPos, neighbourFlags);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean moved) {
        // Ignores moved and the kind of fluid: a fluid below sea level leaves a water block and
        // one at or above it leaves air, where the game's level puts back the fluid's own block
        // and adds the piston flag when moved.
        return setBlock(pos, getFluidState(pos).isEmpty() || pos.getY() >= SEA_LEVEL ? Blocks.AIR.defaultBlockState() : Blocks.WATER.defaultBlockState(), 3);
    }

    /** Breaks the block (its drops fall if asked), leaving its fluid or air. */
    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        // Skips the break level event and the block-destroy game event that the game's version
        // sends.
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, net.minecraft.world.item.ItemStack.EMPTY);
        }
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.get(pos);
        return blockEntity == null || blockEntity.isRemoved() ? null : blockEntity;
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        // Stores the block entity whatever block stands there, even outside the build height; the
        // game's level skips positions outside it and does not store one whose block state has no
        // block entity.
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        BlockEntity old = blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
        if (!isClientSide) {
            freshBlockEntities.add(blockEntity);
        }
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    /** Client and server share the block entities here, so there is nothing to send. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    @Override
    public void blockUpdated(BlockPos pos, Block block) {
        updateNeighborsAt(pos, block);
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = pos.relative(direction);
            getBlockState(neighbour).handleNeighborChanged(this, neighbour, block, pos, false);
        }
    }

    /** There is no redstone in the stand-in world. */
    public boolean hasNeighborSignal(BlockPos pos) {
        return false;
    }

    public int getBestNeighborSignal(BlockPos pos) {
        return 0;
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        if (!isClientSide) {
            // Pending ticks are not merged: two calls for one position and block run its tick
            // twice, where the game keeps one pending tick per position and block.
            scheduledTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + Math.max(1, delay)));
        }
    }

    /** Fluids do not flow in the stand-in world. */
    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
    }

    /** NeoForge's ILevelExtension: capabilities are looked up afresh each time, so there is no cache to clear. */
    public void invalidateCapabilities(BlockPos pos) {
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, null, null, context);
    }

    // There is no sound card and no particle engine: sounds and particles are accepted and dropped.

    @Override
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Player player, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    public void addAlwaysVisibleParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    public Player getPlayerByUUID(java.util.UUID uuid) {
        for (Player player : players()) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** Whether no block's collision shape (nor a solid entity) is inside the box. */
    public boolean noCollision(AABB box) {
        // Scans only the cells the box overlaps and checks no entities or world border, so a fence
        // top rising into the box from the cell below is missed; the game's scan reaches one cell
        // further out.
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    for (AABB shape : getBlockState(pos).getCollisionShape(this, pos).toAabbs()) {
                        if (shape.move(x, y, z).intersects(box)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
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
        // Always adds and answers true, even for an entity already present; the game's server
        // level refuses one whose UUID it already holds.
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public List<Entity> entities() {
        return entities;
    }

    /** Walks the blocks along the ray (a voxel traversal) and answers the first block or fluid that the context hits. */
    public BlockHitResult clip(ClipContext context) {
        // A hit block counts as its whole cell, so the hit point is where the ray enters it; the
        // game clips against the block's shape, so a ray through the empty half of a slab's cell
        // passes on.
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
        // Only the server level runs scheduled ticks and block entity tickers; the game's client
        // level also runs the tickers its blocks give for the client.
        if (this instanceof ServerLevel server) {
            runScheduledTicks(server);
            tickBlockEntities();
        }
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    private void runScheduledTicks(ServerLevel server) {
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> iterator = scheduledTicks.iterator(); iterator.hasNext(); ) {
            ScheduledTick tick = iterator.next();
            if (tick.time() <= gameTime) {
                due.add(tick);
                iterator.remove();
            }
        }
        for (ScheduledTick tick : due) {
            BlockState state = getBlockState(tick.pos());
            if (state.is(tick.block())) {
                state.tick(server, tick.pos(), random);
            }
        }
    }

    /** Fresh block entities get onLoad first; then every block entity with a ticker ticks. */
    private void tickBlockEntities() {
        List<BlockEntity> fresh = new ArrayList<>(freshBlockEntities);
        freshBlockEntities.clear();
        for (BlockEntity blockEntity : fresh) {
            if (!blockEntity.isRemoved()) {
                blockEntity.onLoad();
            }
        }
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            BlockState state = getBlockState(blockEntity.getBlockPos());
            if (!blockEntity.isRemoved() && state.getBlock() instanceof EntityBlock block) {
                tickBlockEntity(block, state, blockEntity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, BlockState state, T blockEntity) {
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) {
            ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
        }
    }

    public ResourceKey<Level> m_46472_() {
        return dimension();
    }

    public Entity m_6815_(int a0) {
        return getEntity(a0);
    }

    public long m_46467_() {
        return getGameTime();
    }

    public static final ResourceKey<Level> f_46428_ = OVERWORLD;

    public void m_7260_(BlockPos a0, BlockState a1, BlockState a2, int a3) {
        sendBlockUpdated(a0, a1, a2, a3);
    }

    public boolean m_276867_(BlockPos a0) {
        return hasNeighborSignal(a0);
    }

    public void m_46672_(BlockPos a0, Block a1) {
        updateNeighborsAt(a0, a1);
    }
}
