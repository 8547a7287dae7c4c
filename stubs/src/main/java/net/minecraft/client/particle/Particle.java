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

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setSize(0.2F, 0.2F);
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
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

    public abstract void render(VertexConsumer buffer, Camera camera, float partialTicks);

    public abstract ParticleRenderType getRenderType();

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
        this.alpha = alpha;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }

    public int getLifetime() {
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
        this.x = x;
        this.y = y;
        this.z = z;
        float half = bbWidth / 2.0F;
        bb = new AABB(x - half, y, z - half, x + half, y + bbHeight, z + half);
    }

    public void move(double dx, double dy, double dz) {
        if (stoppedByCollision) {
            return;
        }
        double originalX = dx;
        double originalY = dy;
        double originalZ = dz;
        if (hasPhysics && (dx != 0.0 || dy != 0.0 || dz != 0.0) && dx * dx + dy * dy + dz * dz < 10000.0) {
            dy = collide(bb, 1, dy);
            AABB moved = bb.move(0.0, dy, 0.0);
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
        BlockPos pos = BlockPos.containing(x, y, z);
        return level.hasChunkAt(pos) ? LightTexture.pack(0, 15) : 0;
    }

    public AABB getBoundingBox() {
        return bb;
    }

    @Override
    public String toString() {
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
