// Stand-in for Minecraft's Entity: position, motion (added to the position each tick), rotation, pose and flags,
// and persistent data (saved and loaded as the game's player data holds them); whether it is in water is computed from the
// level's fluid states at its box and eyes.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo;
    public double yo;
    public double zo;
    public int tickCount;
    public int f_19797_;
    public double f_19854_;
    public double f_19856_;
    public boolean f_201939_;
    private RemovalReason removalReason;
    private CompoundTag persistentData = new CompoundTag();
    protected final RandomSource random = RandomSource.create();
    private Pose pose = Pose.STANDING;
    private boolean onGround;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean swimming;
    private boolean invisible;
    private boolean invulnerable;
    public float fallDistance;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean verticalCollisionBelow;
    private boolean noGravity;
    public boolean noPhysics;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    /** The client's copy of an entity takes the id the server gave it. */
    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    /**
     * Unlike vanilla, moving here leaves xo, yo, zo and the old rotations as they were, so
     * getViewYRot and getViewXRot still blend from the values before the jump.
     */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
    }

    /** Turns the entity by a mouse movement, as the game does: 0.15 degrees a unit, the pitch held within ±90. */
    public void turn(double yRot, double xRot) {
        setXRot(getXRot() + (float) xRot * 0.15F);
        setYRot(getYRot() + (float) yRot * 0.15F);
        xRotO = Mth.clamp(xRotO + (float) xRot * 0.15F, -90.0F, 90.0F);
        yRotO += (float) yRot * 0.15F;
    }

    /**
     * The eye height is fixed per type here, whereas vanilla takes it from the entity's current
     * dimensions, which change with pose, so a crouching player's eyes sit lower.
     */
    public float getEyeHeight() {
        return type.eyeHeight();
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(position.x, getEyeY(), position.z);
    }

    /**
     * The partial tick is ignored here, whereas vanilla interpolates between the old and current
     * position.
     */
    public Vec3 getEyePosition(float partialTick) {
        return getEyePosition();
    }

    public Vec3 getLookAngle() {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    /**
     * The partial tick is ignored, unlike vanilla, which builds the vector from the interpolated
     * view rotations.
     */
    public Vec3 getViewVector(float partialTick) {
        return getLookAngle();
    }

    /** The block the entity looks at, from its eyes along its view within a distance (the crosshair's pick). */
    public HitResult pick(double hitDistance, float partialTick, boolean hitFluids) {
        Vec3 eye = getEyePosition(partialTick);
        Vec3 end = eye.add(getViewVector(partialTick).scale(hitDistance));
        return level().clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, hitFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    /**
     * The box is built on each call from the type's size at the current position, so it never
     * changes with pose, unlike vanilla's stored box sized from the pose's dimensions.
     */
    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(position.x - half, position.y, position.z - half, position.x + half, position.y + type.getHeight(), position.z + half);
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    /**
     * Vanilla also unseats riders and tells the level's entity callback, while this stub only
     * records the first reason given.
     */
    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill() {
        remove(RemovalReason.KILLED);
    }

    public RandomSource getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    /** Plain entities take no damage; living ones override this. */
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    // Pose and flags

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    public boolean hasPose(Pose pose) {
        return this.pose == pose;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isCrouching() {
        return hasPose(Pose.CROUCHING);
    }

    public boolean isSteppingCarefully() {
        return isShiftKeyDown();
    }

    public boolean isDescending() {
        return isShiftKeyDown();
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    /** The start of an entity's tick, which LivingEntity's tick runs: the swimming state is brought up to date. */
    public void baseTick() {
        updateSwimming();
    }

    /** Forwards to its 1.20.1 SRG twin, which holds the behaviour, so both names' mixins run. */
    public void updateSwimming() {
        m_5844_();
    }

    /** Swimming starts while sprinting under water and lasts while sprinting in water, as in vanilla. */
    public void m_5844_() {
        if (isSwimming()) {
            setSwimming(isSprinting() && isInWater() && !isPassenger());
        } else {
            setSwimming(isSprinting() && isUnderWater() && !isPassenger() && level().getFluidState(blockPosition()).is(FluidTags.WATER));
        }
    }

    public boolean isVisuallySwimming() {
        return hasPose(Pose.SWIMMING);
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    /**
     * No riding is modelled, so an entity here is never a passenger or vehicle and has no
     * passengers.
     */
    public boolean isPassenger() {
        return false;
    }

    public Entity getVehicle() {
        return null;
    }

    public List<Entity> getPassengers() {
        return List.of();
    }

    public boolean isVehicle() {
        return false;
    }

    public void resetFallDistance() {
        fallDistance = 0.0F;
    }

    // Fluids, from the level's fluid states

    /** How deep the entity's box is in a fluid of the tag (0 when it is not in one). */
    public double getFluidHeight(TagKey<Fluid> tag) {
        AABB box = getBoundingBox().deflate(0.001);
        double height = 0.0;
        for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++) {
            for (int y = Mth.floor(box.minY); y < Mth.ceil(box.maxY); y++) {
                for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    FluidState fluid = level.getFluidState(pos);
                    if (fluid.is(tag)) {
                        double top = y + fluid.getHeight(level, pos);
                        if (top >= box.minY) {
                            height = Math.max(height, top - box.minY);
                        }
                    }
                }
            }
        }
        return height;
    }

    public boolean isInWater() {
        return level != null && getFluidHeight(FluidTags.WATER) > 0.0;
    }

    /**
     * Only water counts in these three, while vanilla's versions also count bubble columns, rain,
     * or both.
     */
    public boolean isInWaterOrBubble() {
        return isInWater();
    }

    public boolean isInWaterOrRain() {
        return isInWater();
    }

    public boolean isInWaterRainOrBubble() {
        return isInWater();
    }

    public boolean isEyeInFluid(TagKey<Fluid> tag) {
        if (level == null) {
            return false;
        }
        double eyeY = getEyeY() - 0.11111111F;
        BlockPos pos = BlockPos.containing(getX(), eyeY, getZ());
        FluidState fluid = level.getFluidState(pos);
        return fluid.is(tag) && eyeY < pos.getY() + fluid.getHeight(level, pos) + 0.11111111F;
    }

    public boolean isUnderWater() {
        return isEyeInFluid(FluidTags.WATER) && isInWater();
    }

    public boolean isInLava() {
        return level != null && getFluidHeight(FluidTags.LAVA) > 0.0;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public float getViewYRot(float partialTick) {
        return partialTick == 1.0F ? getYRot() : Mth.lerp(partialTick, yRotO, getYRot());
    }

    public float getViewXRot(float partialTick) {
        return partialTick == 1.0F ? getXRot() : Mth.lerp(partialTick, xRotO, getXRot());
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public String getScoreboardName() {
        return getStringUUID();
    }

    public Direction getDirection() {
        return Direction.fromYRot(getYRot());
    }

    public int getBlockX() {
        return Mth.floor(position.x);
    }

    public int getBlockY() {
        return Mth.floor(position.y);
    }

    public int getBlockZ() {
        return Mth.floor(position.z);
    }

    /**
     * Vanilla also applies team formatting, a hover event and the UUID as insertion text, but here
     * it is just the name.
     */
    public Component getDisplayName() {
        return getName();
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!isSilent()) {
            level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
        }
    }

    /**
     * This is always false here, whereas vanilla reads a synced Silent flag.
     */
    public boolean isSilent() {
        return false;
    }

    public net.minecraft.sounds.SoundSource getSoundSource() {
        return net.minecraft.sounds.SoundSource.NEUTRAL;
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(new Vec3(x, y, z));
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() {
            return destroy;
        }

        public boolean shouldSave() {
            return save;
        }
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** The entity's saved data, as the game writes it: position, motion, rotation and the loader's persistent data, then the subclass's own. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Vanilla also writes fields such as the UUID, fall distance, fire ticks, air and the
        // on-ground flag, none of which this stub writes or load reads.
        tag.put("Pos", newDoubleList(position.x, position.y, position.z));
        tag.put("Motion", newDoubleList(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        tag.put("Rotation", newDoubleList(yRot, xRot));
        tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }

    /** Reads what saveWithoutId wrote back into the entity. */
    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        ListTag motion = tag.getList("Motion", Tag.TAG_DOUBLE);
        ListTag rotation = tag.getList("Rotation", Tag.TAG_DOUBLE);
        moveTo(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2), rotation.getFloat(0), rotation.getFloat(1));
        setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    protected static ListTag newDoubleList(double... numbers) {
        ListTag list = new ListTag();
        for (double number : numbers) {
            list.add(NbtOps.INSTANCE.createDouble(number));
        }
        return list;
    }

    public double distanceToSqr(Vec3 pos) {
        return position.distanceToSqr(pos);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position);
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    /** The type's translated name, as the game gives an entity without a custom name. */
    public Component getName() {
        return type.getDescription();
    }

    public void sendSystemMessage(Component message) {
    }

    /** One game tick: remember the old position, then move by the motion. */
    public void tick() {
        // In vanilla the level bumps tickCount and saves the old position, and Entity.tick only
        // runs baseTick. Here tick does both, then adds the motion with no collision, and baseTick
        // is not called.
        f_19797_ = ++tickCount;
        f_19854_ = xo = position.x;
        yo = position.y;
        f_19856_ = zo = position.z;
        f_201939_ = verticalCollisionBelow;
        yRotO = yRot;
        xRotO = xRot;
        position = position.add(deltaMovement);
    }

    public boolean m_6084_() {
        return isAlive();
    }

    public BlockPos m_20183_() {
        return blockPosition();
    }

    public DamageSources m_269291_() {
        return damageSources();
    }

    public double m_20238_(Vec3 a0) {
        return distanceToSqr(a0);
    }

    public double m_20275_(double a0, double a1, double a2) {
        return distanceToSqr(a0, a1, a2);
    }

    public double m_20280_(Entity a0) {
        return distanceToSqr(a0);
    }

    public Vec3 m_20184_() {
        return getDeltaMovement();
    }

    public Vec3 m_146892_() {
        return getEyePosition();
    }

    public double m_20188_() {
        return getEyeY();
    }

    public int m_19879_() {
        return getId();
    }

    public Vec3 m_20154_() {
        return getLookAngle();
    }

    public Pose m_20089_() {
        return getPose();
    }

    public RandomSource m_217043_() {
        return getRandom();
    }

    public EntityType<?> m_6095_() {
        return getType();
    }

    public UUID m_20148_() {
        return getUUID();
    }

    public double m_20185_() {
        return getX();
    }

    public float m_146909_() {
        return getXRot();
    }

    public double m_20186_() {
        return getY();
    }

    public float m_146908_() {
        return getYRot();
    }

    public double m_20189_() {
        return getZ();
    }

    public boolean m_6469_(DamageSource a0, float a1) {
        return hurt(a0, a1);
    }

    public boolean m_204029_(TagKey<Fluid> a0) {
        return isEyeInFluid(a0);
    }

    public boolean m_20145_() {
        return isInvisible();
    }

    public boolean m_20069_() {
        return isInWater();
    }

    public boolean m_20159_() {
        return isPassenger();
    }

    public boolean m_213877_() {
        return isRemoved();
    }

    public boolean m_6144_() {
        return isShiftKeyDown();
    }

    public boolean m_5833_() {
        return isSpectator();
    }

    public boolean m_20142_() {
        return isSprinting();
    }

    public boolean m_6069_() {
        return isSwimming();
    }

    public Level m_9236_() {
        return level();
    }

    public boolean m_20096_() {
        return onGround();
    }

    public Vec3 m_20182_() {
        return position();
    }

    public void m_20334_(double a0, double a1, double a2) {
        setDeltaMovement(a0, a1, a2);
    }

    public void m_20242_(boolean a0) {
        setNoGravity(a0);
    }

    public void m_20282_(boolean a0) {
        setSwimming(a0);
    }

    public void m_146922_(float a0) {
        setYRot(a0);
    }

    public Vec3 m_20299_(float a0) {
        return getEyePosition(a0);
    }

    public Vec3 m_20252_(float a0) {
        return getViewVector(a0);
    }

    public float m_5675_(float a0) {
        return getViewYRot(a0);
    }

    public String m_6302_() {
        return getScoreboardName();
    }

    public void m_19884_(double a0, double a1) {
        turn(a0, a1);
    }
}
