// Stand-in for Ponder's SceneBuildingUtil: helpers for positions and selections in a scene.
package net.createmod.ponder.api.scene;

public interface SceneBuildingUtil {
    SelectionUtil select();

    VectorUtil vector();
}
