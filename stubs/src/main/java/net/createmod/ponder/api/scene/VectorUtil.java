// Stand-in for Ponder's VectorUtil: points in a scene.
package net.createmod.ponder.api.scene;

import net.minecraft.world.phys.Vec3;

public interface VectorUtil {
    Vec3 centerOf(int x, int y, int z);

    Vec3 of(double x, double y, double z);
}
