// Stand-in for Ponder's SelectionUtil: makes selections of a scene's blocks.
package net.createmod.ponder.api.scene;

public interface SelectionUtil {
    Selection fromTo(int x, int y, int z, int x2, int y2, int z2);
}
