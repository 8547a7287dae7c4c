// Stand-in for Minecraft's Particle: a short-lived point that moves by its velocity each tick, falls with its gravity,
// slows by its friction, stops against solid blocks and dies when its lifetime is up.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;

public abstract class Particle {
    private static final AABB INITIAL_AABB = new AABB(0.0, 0.0, 0.0, 0.0, 0.0, 0.0);

    protected final ClientLevel level;
    protected double xo;
    protected double yo;
    protected double zo;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    private AABB bb = INITIAL_AABB;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    private boolean stoppedByCollision;
    protected boolean removed;
    protected float bbWidth = 0.6F;
    protected float bbHeight = 1.8F;
    protected final RandomSource random = RandomSource.create();
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float alpha = 1.0F;
    protected float friction = 0.98F;
    protected boolean speedUpWhenYMotionIsBlocked;
    // SRG twins (1.20.1 code reads and writes these): level, x, y, z, xd, yd, zd, onGround, hasPhysics, random, age, lifetime,
    // gravity, alpha, friction
    protected final ClientLevel f_107208_;
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    protected boolean f_107218_;
    protected boolean f_107219_;
    protected final RandomSource f_107223_ = random;
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_107230_;
    protected float f_172258_;
    private final double[] seen = new double[16];

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.f_107208_ = level;
        setSize(0.2F, 0.2F);
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
        syncTwins();
    }

    /** Keeps each SRG twin in step with its Mojang field: the one changed since the last reconcile wins. */
    protected void syncTwins() {
        x = f_107212_ = twin(0, x, f_107212_);
        y = f_107213_ = twin(1, y, f_107213_);
        z = f_107214_ = twin(2, z, f_107214_);
        xd = f_107215_ = twin(3, xd, f_107215_);
        yd = f_107216_ = twin(4, yd, f_107216_);
        zd = f_107217_ = twin(5, zd, f_107217_);
        onGround = f_107218_ = twin(6, onGround ? 1 : 0, f_107218_ ? 1 : 0) != 0;
        hasPhysics = f_107219_ = twin(7, hasPhysics ? 1 : 0, f_107219_ ? 1 : 0) != 0;
        age = f_107224_ = (int) twin(8, age, f_107224_);
        lifetime = f_107225_ = (int) twin(9, lifetime, f_107225_);
        gravity = f_107226_ = (float) twin(10, gravity, f_107226_);
        alpha = f_107230_ = (float) twin(11, alpha, f_107230_);
        friction = f_172258_ = (float) twin(12, friction, f_172258_);
    }

    /** Slots 0-12 are Particle's, 13-15 are free for subclasses. */
    protected final double twin(int slot, double mojang, double srg) {
        // Minecraft keeps one field per value; here the SRG copy wins if it moved off the last
        // reconciled value, and otherwise the Mojang one does: with seen 0, mojang 2 and srg 0 the
        // result is 2, and if both then change, srg wins.
        double value = srg != seen[slot] ? srg : mojang;
        seen[slot] = value;
        return value;
    }

    public void tick() {
        m_5989_();
    }

    /** tick, 1.20.1: what a 1.21.1 tick() override or a 1.20.1 m_5989_ override reaches through super. */
    public void m_5989_() {
        // Minecraft has no twins to reconcile; here the call before reads writes made to either
        // name since the last sync, and the call after copies the tick's results into both.
        syncTwins();
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
        } else {
            yd -= 0.04 * gravity;
            move(xd, yd, zd);
            if (speedUpWhenYMotionIsBlocked && y == yo) {
                xd *= 1.1;
                zd *= 1.1;
            }
            xd *= friction;
            yd *= friction;
            zd *= friction;
            if (onGround) {
                xd *= 0.7F;
                zd *= 0.7F;
            }
        }
        syncTwins();
    }

    public abstract void render(VertexConsumer buffer, Camera camera, float partialTicks);

    public ParticleRenderType getRenderType() {
        return m_7556_();
    }

    /** getRenderType, 1.20.1: abstract in Minecraft; a particle overrides one of the two forms. */
    public ParticleRenderType m_7556_() {
        throw new AbstractMethodError(getClass().getName() + " has no render type");
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public void setColor(float red, float green, float blue) {
        rCol = red;
        gCol = green;
        bCol = blue;
    }

    protected void setAlpha(float alpha) {
        syncTwins();
        this.alpha = alpha;
        syncTwins();
    }

    public void setLifetime(int lifetime) {
        syncTwins();
        this.lifetime = lifetime;
        syncTwins();
    }

    public int getLifetime() {
        syncTwins();
        return lifetime;
    }

    protected void setSize(float width, float height) {
        if (width != bbWidth || height != bbHeight) {
            bbWidth = width;
            bbHeight = height;
            double minX = (bb.minX + bb.maxX - width) / 2.0;
            double minZ = (bb.minZ + bb.maxZ - width) / 2.0;
            bb = new AABB(minX, bb.minY, minZ, minX + bbWidth, bb.minY + bbHeight, minZ + bbWidth);
        }
    }

    public void setPos(double x, double y, double z) {
        syncTwins();
        this.x = x;
        this.y = y;
        this.z = z;
        float half = bbWidth / 2.0F;
        bb = new AABB(x - half, y, z - half, x + half, y + bbHeight, z + half);
        syncTwins();
    }

    public void move(double dx, double dy, double dz) {
        syncTwins();
        if (!stoppedByCollision) {
            moveUnlessStopped(dx, dy, dz);
        }
        syncTwins();
    }

    private void moveUnlessStopped(double dx, double dy, double dz) {
        double originalX = dx;
        double originalY = dy;
        double originalZ = dz;
        if (hasPhysics && (dx != 0.0 || dy != 0.0 || dz != 0.0) && dx * dx + dy * dy + dz * dz < 10000.0) {
            dy = collide(bb, 1, dy);
            AABB moved = bb.move(0.0, dy, 0.0);
            // After y, Minecraft resolves the larger horizontal axis first (z before x when |dz|
            // exceeds |dx|); this stub always takes x then z, so a diagonal move into a corner can
            // stop differently.
            dx = collide(moved, 0, dx);
            moved = moved.move(dx, 0.0, 0.0);
            dz = collide(moved, 2, dz);
        }
        if (dx != 0.0 || dy != 0.0 || dz != 0.0) {
            bb = bb.move(dx, dy, dz);
            x = (bb.minX + bb.maxX) / 2.0;
            y = bb.minY;
            z = (bb.minZ + bb.maxZ) / 2.0;
        }
        if (Math.abs(originalY) >= 1.0E-5 && Math.abs(dy) < 1.0E-5) {
            stoppedByCollision = true;
        }
        onGround = originalY != dy && originalY < 0.0;
        if (originalX != dx) {
            xd = 0.0;
        }
        if (originalZ != dz) {
            zd = 0.0;
        }
    }

    /** Shortens a move along one axis (0 x, 1 y, 2 z) so the box stops at the first solid block, taken as a full cube. */
    private double collide(AABB box, int axis, double distance) {
        if (distance == 0.0) {
            return 0.0;
        }
        AABB swept = box.expandTowards(axis == 0 ? distance : 0.0, axis == 1 ? distance : 0.0, axis == 2 ? distance : 0.0);
        BlockPos from = BlockPos.containing(swept.minX, swept.minY, swept.minZ);
        BlockPos to = BlockPos.containing(swept.maxX, swept.maxY, swept.maxZ);
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
            if (!level.getBlockState(pos).blocksMotion()) {
                continue;
            }
            double[] block = {pos.getX(), pos.getY(), pos.getZ()};
            double[] min = {box.minX, box.minY, box.minZ};
            double[] max = {box.maxX, box.maxY, box.maxZ};
            boolean overlaps = true;
            for (int other = 0; other < 3; other++) {
                if (other != axis && (max[other] <= block[other] || min[other] >= block[other] + 1.0)) {
                    overlaps = false;
                }
            }
            if (!overlaps) {
                continue;
            }
            if (distance > 0.0 && max[axis] <= block[axis]) {
                distance = Math.min(distance, block[axis] - max[axis]);
            } else if (distance < 0.0 && min[axis] >= block[axis] + 1.0) {
                distance = Math.max(distance, block[axis] + 1.0 - min[axis]);
            }
        }
        return distance;
    }

    /** There is no light engine: a loaded position has full sky light and no block light. */
    protected int getLightColor(float partialTick) {
        return m_6355_(partialTick);
    }

    /** getLightColor, 1.20.1 */
    protected int m_6355_(float partialTick) {
        syncTwins();
        BlockPos pos = BlockPos.containing(x, y, z);
        return level.hasChunkAt(pos) ? LightTexture.pack(0, 15) : 0;
    }

    public AABB getBoundingBox() {
        return bb;
    }

    @Override
    public String toString() {
        syncTwins();
        return getClass().getSimpleName() + ", Pos (" + x + "," + y + "," + z + "), RGBA (" + rCol + "," + gCol + "," + bCol + ","
                + alpha + "), Age " + age;
    }

    public boolean m_107276_() {
        return isAlive();
    }

    public void m_107274_() {
        remove();
    }

    public void m_107253_(float a0, float a1, float a2) {
        setColor(a0, a1, a2);
    }

    protected void m_107250_(float a0, float a1) {
        setSize(a0, a1);
    }
}
