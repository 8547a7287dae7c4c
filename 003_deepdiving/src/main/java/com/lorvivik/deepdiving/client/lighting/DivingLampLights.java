/*
 * receive stores each diver's latest LampState in LAMPS. Once per frame, collect advances every
 * lamp's fade by the time since its previous call and drops entries whose owner is gone or which
 * faded out while inactive. It then builds a ClientLightSource for each visible lamp and caches
 * the chosen list in frames. particleLight reads that cache, so it reflects the most recent
 * collect; reset clears all three pieces of state.
 */
package com.lorvivik.deepdiving.client.lighting;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.client.illumination.ClientLightSource;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.config.LampConfig;
import com.lorvivik.deepdiving.network.LampState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Client side of the diving lamps: keeps every diver's lamp state from the server, fades each
 * lamp on and off, and builds this frame's spot lights from the owners' eyes and gaze.
 */
public final class DivingLampLights {
    /**
     * Lens radius; it also fixes how far behind the lens the cone's apex sits.
     */
    private static final float APERTURE_RADIUS = 0.06F;
    /**
     * Other divers' lamps farther than this from the camera are skipped; the own lamp never is.
     * The test compares squared distances, against 16384.
     */
    private static final double VISIBLE_DISTANCE = 128.0D;
    private static final Map<UUID, Lamp> LAMPS = new HashMap<>();
    /**
     * Result of the last collect or reset, read by particleLight; lastCollect of zero means no
     * earlier collect, which makes the next fade step zero.
     */
    private static List<Frame> frames = List.of();
    private static long lastCollect;

    /** One lit lamp for this frame. */
    public record Frame(Player owner, ClientLightSource source) {}

    /** The stable shadow cache key of one diver's lamp. */
    private record Key(UUID diver) {}

    private static final class Lamp {
        private final Key key;
        private ResourceLocation dimension;
        private boolean active;
        private boolean held;
        private float level;

        private Lamp(UUID diver) {
            this.key = new Key(diver);
        }
    }

    private DivingLampLights() {}

    public static void reset() {
        LAMPS.clear();
        frames = List.of();
        lastCollect = 0L;
    }

    public static void receive(LampState state) {
        // A new diver starts at level 0 and fades in; later states only overwrite the flags.
        Lamp lamp = LAMPS.computeIfAbsent(state.diver(), Lamp::new);
        lamp.dimension = state.dimension();
        lamp.active = state.active();
        lamp.held = state.held();
    }

    /**
     * The lamps to draw this frame: the player's own first, then the nearest other divers up to the
     * nearby limit, all within the shadow-map limit (lamps beyond it are left out, not drawn unshadowed).
     */
    public static List<Frame> collect(float partialTick) {
        long now = System.nanoTime();
        // Elapsed seconds, capped at 0.25 so a hitch advances fades by at most a quarter second;
        // at 60 fps this is about 0.0167.
        float seconds = lastCollect == 0L ? 0.0F : Math.min(0.25F, (now - lastCollect) / 1.0E9F);
        lastCollect = now;
        Minecraft client = Minecraft.m_91087_();
        // Without a level, player or loaded client config, or with lamps disabled, frames is
        // emptied too, so particleLight adds no light.
        if (client.f_91073_ == null || client.f_91074_ == null
                || !DivingConfig.CLIENT.isLoaded() || !LampConfig.ENABLED.get()) {
            frames = List.of();
            return frames;
        }
        // Fraction of a full fade per frame: a 0.5 s transition and 0.0167 s elapsed give about
        // 0.033, so a lamp reaches full in about 30 frames.
        float step = seconds / LampConfig.TRANSITION.get().floatValue();
        ResourceLocation dimension = client.f_91073_.m_46472_().m_135782_();
        Vec3 camera = client.f_91063_.m_109153_().m_90583_();

        List<Frame> own = new ArrayList<>();
        List<Frame> nearby = new ArrayList<>();
        Iterator<Map.Entry<UUID, Lamp>> lamps = LAMPS.entrySet().iterator();
        while (lamps.hasNext()) {
            Map.Entry<UUID, Lamp> entry = lamps.next();
            Lamp lamp = entry.getValue();
            Player owner = client.f_91073_.m_46003_(entry.getKey());
            // A diver not in the client level loses its entry; a later LampState recreates it at
            // level 0.
            if (owner == null) {
                lamps.remove();
                continue;
            }
            boolean self = owner == client.f_91074_;
            // Another diver's lamp can be lit only while NEARBY is on; every lamp must also be
            // active, in this dimension, with its owner passing m_6084_.
            boolean lit = lamp.active && owner.m_6084_() && dimension.equals(lamp.dimension)
                    && (self || LampConfig.NEARBY.get());
            lamp.level = lit ? Math.min(1.0F, lamp.level + step) : Math.max(0.0F, lamp.level - step);
            // An active lamp that has faded out, say in another dimension, is kept so it can fade
            // back in; an inactive one is removed.
            if (lamp.level <= 0.0F) {
                if (!lamp.active) lamps.remove();
                continue;
            }
            if (!self && owner.m_20299_(partialTick).m_82557_(camera) > VISIBLE_DISTANCE * VISIBLE_DISTANCE) {
                continue;
            }
            (self ? own : nearby).add(new Frame(owner, source(client, owner, lamp, partialTick)));
        }
        nearby.sort(Comparator.comparingDouble(frame -> frame.source().aperturePos().m_82557_(camera)));
        // Worked case: own lamp, five nearby, nearby limit 3 and shadow limit 2 leave the own lamp
        // plus the nearest other; with REDUCED only the first entry survives.
        int limit = LampConfig.REDUCED.get() ? 1 : LampConfig.SHADOW_LIMIT.get();
        List<Frame> result = new ArrayList<>(own);
        for (Frame frame : nearby.subList(0, Math.min(nearby.size(), LampConfig.NEARBY_LIMIT.get()))) {
            result.add(frame);
        }
        frames = List.copyOf(result.subList(0, Math.min(result.size(), limit)));
        return frames;
    }

    /**
     * Builds the spot light from the owner's eye and view at partialTick; up is right crossed with
     * forward, so it tilts with pitch.
     */
    private static ClientLightSource source(Minecraft client, Player owner, Lamp lamp, float partialTick) {
        Vector3f forward = owner.m_20252_(partialTick).m_252839_().normalize();
        // The right vector follows the yaw alone, so the frame stays steady when looking straight up or down.
        double yaw = Math.toRadians(owner.m_5675_(partialTick));
        Vector3f right = new Vector3f((float) -Math.cos(yaw), 0.0F, (float) -Math.sin(yaw));
        Vector3f up = new Vector3f(right).cross(forward).normalize();
        Vec3 eye = owner.m_20299_(partialTick);
        Vec3 aperture;
        // Held: the lens sits 0.38 to the side, 0.42 down and 0.45 forward of the eye; worn: 0.22
        // up and 0.12 forward.
        if (lamp.held) {
            boolean mainHand = owner.m_21205_().m_150930_(DeepDiving.LAMP.get());
            // With a right main arm, a lamp in the m_21205_ stack shines from the right and one
            // elsewhere from the left; a left main arm mirrors this.
            boolean rightArm = (owner.m_5737_() == HumanoidArm.RIGHT) == mainHand;
            aperture = offset(eye, right, rightArm ? 0.38F : -0.38F)
                    .m_82549_(offset(Vec3.f_82478_, up, -0.42F))
                    .m_82549_(offset(Vec3.f_82478_, forward, 0.45F));
        } else {
            aperture = offset(eye, up, 0.22F).m_82549_(offset(Vec3.f_82478_, forward, 0.12F));
        }
        boolean reduced = LampConfig.REDUCED.get();
        float outer = LampConfig.WIDTH.get().floatValue() * 0.5F;
        float inner = outer * 0.55F;
        // The cone's apex sits behind the lens so that the beam is as wide as the lens where it leaves it.
        float beamStart = APERTURE_RADIUS / Math.max((float) Math.tan(Math.toRadians(outer)), 0.0001F);
        // REDUCED cuts the range to 60%, say 20 to 12, and zeroes the volume intensity below.
        float range = LampConfig.RANGE.get().floatValue() * (reduced ? 0.6F : 1.0F);
        return new ClientLightSource(
                lamp.key,
                client.f_91073_,
                null,
                offset(aperture, forward, -beamStart),
                aperture,
                aperture,
                forward,
                right,
                up,
                range,
                beamStart,
                APERTURE_RADIUS,
                outer,
                inner,
                LampConfig.color(),
                LampConfig.BRIGHTNESS.get().floatValue() * lamp.level,
                reduced ? 0.0F : LampConfig.VOLUME.get().floatValue() * lamp.level,
                true,
                true,
                "deepdiving:lamp/" + owner.m_6302_(),
                null);
    }

    private static Vec3 offset(Vec3 from, Vector3f direction, float distance) {
        return from.m_82520_(direction.x * distance, direction.y * distance, direction.z * distance);
    }

    /** Raises a particle's block light inside a lit lamp's beam; packed is the usual sky and block light pair. */
    public static int particleLight(double x, double y, double z, int packedLight) {
        float brightest = 0.0F;
        for (Frame frame : frames) {
            ClientLightSource source = frame.source();
            Vec3 lamp = source.lightPos();
            double dx = x - lamp.f_82479_;
            double dy = y - lamp.f_82480_;
            double dz = z - lamp.f_82481_;
            Vector3f forward = source.forward();
            // along is the offset projected on the beam axis from the apex; reach is straight-line
            // distance minus beamStart.
            double along = dx * forward.x + dy * forward.y + dz * forward.z;
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            double reach = distance - source.beamStart();
            // Points with along at or below beamStart, or reach at or beyond the range, get
            // nothing from this lamp.
            if (along <= source.beamStart() || reach >= source.range()) continue;
            // Off-axis distance over along, the tangent of the angle from the axis.
            double tangent = Math.sqrt(Math.max(0.0D, distance * distance - along * along)) / along;
            double tanOuter = Math.tan(Math.toRadians(source.outerAngle()));
            double tanInner = Math.tan(Math.toRadians(source.innerAngle()));
            if (tangent >= tanOuter) continue;
            // Full inside the inner cone, then linear in the tangent down to zero at the outer
            // edge.
            double cone = tangent <= tanInner ? 1.0D : (tanOuter - tangent) / Math.max(1.0E-4D, tanOuter - tanInner);
            // Squared below, so at half the range 0.5 becomes 0.25.
            double falloff = 1.0D - Math.max(0.0D, reach) / source.range();
            brightest = Math.max(brightest, (float) (cone * falloff * falloff * source.surfaceIntensity()));
        }
        if (brightest <= 0.0F) return packedLight;
        // Brightness 0.5 gives round(7.5) = 8, shifted to 128 in the block-light half of the
        // packed value.
        int block = Math.round(15.0F * Math.min(1.0F, brightest)) << 4;
        // The upper 16 bits stay as they are and the larger block value wins, so a lamp never
        // darkens a particle.
        return (packedLight & 0xFFFF0000) | Math.max(packedLight & 0xFFFF, block);
    }
}
