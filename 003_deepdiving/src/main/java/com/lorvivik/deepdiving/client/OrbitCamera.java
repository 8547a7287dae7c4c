/*
 * Adds an orbit mode to the perspective cycle, with its angles and distance kept in one static
 * OrbitControls. nextPerspective lets the controls pick the next CameraType and records which
 * player and level an active orbit belongs to. turn, activeFor, distance, the scroll handler and
 * the end-of-tick handler all run refresh first. An active orbit therefore resets to first person
 * as soon as the player, level, eligibility or camera type changes. Logging out resets
 * unconditionally.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.presentation.OrbitControls;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Player-owned third-person orbit camera added to the perspective cycle while swimming. */
@Mod.EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class OrbitCamera {
    /**
     * State is static and client-wide; owner and level are set only while controls.active() is
     * true and cleared alongside it.
     */
    private static final OrbitControls controls = new OrbitControls();
    private static LocalPlayer owner;
    private static ClientLevel level;

    /**
     * Needs both config switches, a present player and level, the camera entity being the player,
     * and five further checks on the player; a false result ends an active orbit at the next
     * refresh.
     */
    private static boolean eligible() {
        Minecraft mc = Minecraft.m_91087_();
        return DivingConfig.ENABLED.get() && DivingConfig.ORBIT_CAMERA.get()
                && mc.f_91074_ != null && mc.f_91073_ != null && mc.m_91288_() == mc.f_91074_
                && mc.f_91074_.m_6084_() && mc.f_91074_.m_20069_() && !mc.f_91074_.m_5833_()
                && !mc.f_91074_.m_20159_() && !mc.f_91074_.m_21255_();
    }

    private static void refresh() {
        if (!controls.active()) return;
        Minecraft mc = Minecraft.m_91087_();
        // Identity checks catch a replaced player or level object, which no longer matches the
        // stored one.
        if (owner != mc.f_91074_ || level != mc.f_91073_ || !eligible()
                || mc.f_91066_.m_92176_() != CameraType.THIRD_PERSON_BACK) reset();
    }

    private static void reset() {
        Minecraft mc = Minecraft.m_91087_();
        // restore is computed before controls.reset(), so it reflects the state before the reset;
        // only then is the camera set to first person and the two follow-up calls made.
        boolean restore = controls.active() && mc.f_91066_.m_92176_() == CameraType.THIRD_PERSON_BACK;
        controls.reset(); owner = null; level = null;
        if (restore) { mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            mc.f_91063_.m_109106_(mc.m_91288_()); mc.f_91060_.m_109826_(); }
    }

    public static CameraType nextPerspective(CameraType ordinaryNext) {
        Minecraft mc = Minecraft.m_91087_();
        // The current camera, the ordinary next type, the two types the orbit switches between,
        // eligibility and the player's two angles (0 without a player) all go to controls.next,
        // which decides the result.
        CameraType result = controls.next(mc.f_91066_.m_92176_(), ordinaryNext,
                CameraType.FIRST_PERSON, CameraType.THIRD_PERSON_BACK, eligible(),
                mc.f_91074_ == null ? 0 : mc.f_91074_.m_146908_(),
                mc.f_91074_ == null ? 0 : mc.f_91074_.m_146909_());
        // When the orbit is active, the overlay message gets its key name from f_92103_.
        if (controls.active()) { owner = mc.f_91074_; level = mc.f_91073_;
            mc.f_91074_.m_5661_(Component.m_237110_("message.deepdiving.orbit_camera",
                    mc.f_91066_.f_92103_.m_90863_()), true); }
        else { owner = null; level = null; }
        return result;
    }

    /**
     * Returns whether the orbit took the mouse movement.
     */
    public static boolean turn(double horizontal, double vertical) {
        refresh();
        if (!controls.active()) return false;
        controls.turn(horizontal, vertical); return true;
    }
    public static boolean activeFor(Entity entity) { refresh(); return controls.active() && entity == owner; }
    public static float yaw() { return controls.yaw(); }
    public static float pitch() { return controls.pitch(); }
    /**
     * Uses the orbit distance only for the owner and when suppressOrdinary is false; otherwise it
     * returns ordinary unchanged.
     */
    public static double distance(Entity entity, boolean suppressOrdinary, double ordinary) {
        return activeFor(entity) && !suppressOrdinary ? controls.distance() : ordinary;
    }

    @SubscribeEvent public static void scroll(InputEvent.MouseScrollingEvent event) {
        refresh(); Minecraft mc = Minecraft.m_91087_();
        // Zooms only with no screen open and f_91067_.m_91600_() true, then cancels the event so
        // the scroll isn't handled again elsewhere.
        if (controls.active() && mc.f_91080_ == null && mc.f_91067_.m_91600_()) {
            controls.zoom(event.getScrollDelta()); event.setCanceled(true); } }
    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent event) {
        // Runs once per tick at END, so a stale orbit is dropped even when nothing queries the
        // camera.
        if (event.phase == TickEvent.Phase.END) refresh(); }
    @SubscribeEvent public static void logout(ClientPlayerNetworkEvent.LoggingOut event) { reset(); }

    private OrbitCamera() {}
}
