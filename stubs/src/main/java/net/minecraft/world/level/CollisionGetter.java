// Stand-in for Minecraft's CollisionGetter: whether a box is free of block collisions.
package net.minecraft.world.level;

import net.minecraft.world.phys.AABB;

public interface CollisionGetter extends BlockGetter {
    boolean noCollision(AABB box);

    public default boolean m_45772_(AABB a0) {
        return noCollision(a0);
    }
}
