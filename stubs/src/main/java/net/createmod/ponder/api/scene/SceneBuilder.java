// Stand-in for Ponder's SceneBuilder: the instructions a storyboard gives to build its scene.
package net.createmod.ponder.api.scene;

public interface SceneBuilder {
    WorldInstructions world();

    OverlayInstructions overlay();

    void title(String sceneId, String title);

    void configureBasePlate(int xOffset, int zOffset, int basePlateSize);

    void showBasePlate();

    void idle(int ticks);

    void addKeyframe();

    void markAsFinished();
}
