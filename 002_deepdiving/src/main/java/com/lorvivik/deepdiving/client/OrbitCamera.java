/*
 * Client-side orbit camera for players in water, built on OrbitControls, which holds the on/off
 * state, angles and zoom distance. nextPerspective turns orbit on or off when the perspective
 * changes and records the player and level it was enabled for. Mouse turning, the camera angle and
 * distance events and scrolling then feed the controls while orbit is active. Each entry point
 * first calls refresh, which drops orbit once the player or level changes, eligibility fails or
 * the camera leaves third-person back, and reset then returns the view to first person.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.compat.DeepSeasCompatibility;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.presentation.OrbitControls;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.CalculateDetachedCameraDistanceEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

@EventBusSubscriber(value = Dist.CLIENT, modid = "deepdiving")
public final class OrbitCamera {
    /**
     * State shared by all handlers; owner and level record the player and level that orbit was
     * enabled for.
     */
    private static final OrbitControls controls = new OrbitControls();
    private static LocalPlayer owner;
    private static ClientLevel level;

    private static boolean eligible() {
        Minecraft minecraft = Minecraft.getInstance();
        // Orbit needs mod and option enabled, the local player as camera entity, alive and in
        // water, and not spectating, riding, gliding or inside a Deep Seas dry compartment.
        return DivingConfig.ENABLED.get() &&
                DivingConfig.ORBIT_CAMERA.get() &&
                minecraft.player != null &&
                minecraft.level != null &&
                minecraft.getCameraEntity() == minecraft.player &&
                minecraft.player.isAlive() &&
                minecraft.player.isInWater() &&
                !minecraft.player.isSpectator() &&
                !minecraft.player.isPassenger() &&
                !minecraft.player.isFallFlying() &&
                !DeepSeasCompatibility.inDryCompartment(minecraft.player);
    }

    private static void refresh() {
        if (!controls.active()) return;
        Minecraft minecraft = Minecraft.getInstance();
        if (owner != minecraft.player ||
                level != minecraft.level ||
                !eligible() ||
                minecraft.options.getCameraType() != CameraType.THIRD_PERSON_BACK) {
            reset();
        }
    }

    private static void reset() {
        Minecraft minecraft = Minecraft.getInstance();
        // Evaluated before controls.reset, because active() is false afterwards.
        boolean restoreFirstPerson = controls.active() &&
                minecraft.options.getCameraType() == CameraType.THIRD_PERSON_BACK;
        controls.reset();
        owner = null;
        level = null;
        if (restoreFirstPerson) {
            minecraft.options.setCameraType(CameraType.FIRST_PERSON);
            // After the perspective change, the camera entity's post effect is checked again and
            // the level renderer marked for update so the view follows.
            minecraft.gameRenderer.checkEntityPostEffect(minecraft.getCameraEntity());
            minecraft.levelRenderer.needsUpdate();
        }
    }

    public static CameraType nextPerspective(CameraType ordinaryNext) {
        Minecraft minecraft = Minecraft.getInstance();
        // The player's current yaw and pitch are passed in, or 0 when there is no player.
        CameraType next = controls.next(minecraft.options.getCameraType(), ordinaryNext,
                CameraType.FIRST_PERSON, CameraType.THIRD_PERSON_BACK, eligible(),
                minecraft.player == null ? 0f : minecraft.player.getYRot(),
                minecraft.player == null ? 0f : minecraft.player.getXRot());
        if (controls.active()) {
            owner = minecraft.player;
            level = minecraft.level;
            // Shown on the action bar, naming the key that toggles perspective.
            minecraft.player.displayClientMessage(Component.translatable(
                    "message.deepdiving.orbit_camera",
                    minecraft.options.keyTogglePerspective.getTranslatedKeyMessage()), true);
        } else {
            owner = null;
            level = null;
        }
        return next;
    }

    /**
     * Returns true when orbit took the mouse movement, false otherwise.
     */
    public static boolean turn(double mouseX, double mouseY) {
        refresh();
        if (!controls.active()) return false;
        controls.turn(mouseX, mouseY);
        return true;
    }

    /**
     * Lowest priority runs after other handlers have adjusted the angles.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void angles(ViewportEvent.ComputeCameraAngles event) {
        refresh();
        if (!controls.active() || event.getCamera().getEntity() != owner) return;
        float partial = (float) event.getPartialTick();
        // Swaps the player's own view angle for the orbit angle while keeping other handlers'
        // offsets: an event yaw of 90 from a player facing 90 with orbit yaw 30 becomes 30.
        event.setYaw(event.getYaw() + controls.yaw() - owner.getViewYRot(partial));
        event.setPitch(event.getPitch() + controls.pitch() - owner.getViewXRot(partial));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void distance(CalculateDetachedCameraDistanceEvent event) {
        refresh();
        // A front-facing (flipped) camera keeps its normal distance.
        if (controls.active() && event.getCamera().getEntity() == owner && !event.isCameraFlipped()) {
            event.setDistance(controls.distance());
        }
    }

    @SubscribeEvent
    public static void scroll(InputEvent.MouseScrollingEvent event) {
        refresh();
        Minecraft minecraft = Minecraft.getInstance();
        // Zooms only during play with the mouse captured, and cancels the event so the scroll does
        // nothing else.
        if (controls.active() && minecraft.screen == null && minecraft.mouseHandler.isMouseGrabbed()) {
            controls.zoom(event.getScrollDeltaY());
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        // Checking every tick ends orbit even when no camera or input event arrives.
        refresh();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Logging out clears orbit state so it cannot carry over to the next session.
        reset();
    }

    private OrbitCamera() {}
}
