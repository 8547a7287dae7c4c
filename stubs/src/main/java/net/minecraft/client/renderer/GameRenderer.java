// Stand-in for Minecraft's GameRenderer: owns the main camera; with no frames the camera sits at the camera entity's eyes.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The camera, placed where a frame rendered now would place it. */
    public Camera getMainCamera() {
        Entity entity = minecraft.getCameraEntity();
        if (entity != null) {
            mainCamera.setup(entity);
        }
        return mainCamera;
    }

    /** Picks what the crosshair is on for this frame, as each frame does first: the block the camera entity looks at within the player's reach. */
    public void pick(float partialTick) {
        Entity entity = minecraft.getCameraEntity();
        if (entity != null && minecraft.level != null && minecraft.player != null) {
            // Entities are not picked, unlike Minecraft, which can hit an entity in reach.
            minecraft.hitResult = entity.pick(minecraft.player.blockInteractionRange(), partialTick, false);
        }
    }

    /** Picks the post effect of the entity being spectated; there are no post effects without GL. */
    public void checkEntityPostEffect(Entity entity) {
    }

    public void m_109106_(Entity a0) {
        checkEntityPostEffect(a0);
    }

    public Camera m_109153_() {
        return getMainCamera();
    }
}
