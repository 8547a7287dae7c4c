// Stand-in for Forge's IForgeBlockEntity: what Forge adds to block entities; here the box their renderer is culled to.
package net.minecraftforge.common.extensions;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

public interface IForgeBlockEntity {
    /** The block's own cube unless a block entity draws beyond it. */
    default AABB getRenderBoundingBox() {
        return new AABB(((BlockEntity) this).getBlockPos());
    }
}
