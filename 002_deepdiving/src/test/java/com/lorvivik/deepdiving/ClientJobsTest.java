/*
 * Each test opens a Game in its own temporary world, feeds it commands and pseudo-inputs such as
 * key presses or holding forward, and checks results on the client. It looks at preview status
 * text and DivingVision severity, particle counts, sound markers in the output, the treading pose
 * packet, the movement input and sound volume. Game.run returns the output as one string, which
 * the tests search for markers such as "[sound]". d17 wraps the shared pose receiver and restores
 * it in a finally block.
 */
package com.lorvivik.deepdiving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.deepdiving.client.DivingVision;
import com.lorvivik.deepdiving.network.DivingPackets;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client's jobs on the NeoForge host: visual previews, sediment, breathing, treading, distress and ambience. */
class ClientJobsTest {
    /**
     * JUnit gives each test method a new instance and a new empty directory, so every Game starts
     * from its own world.
     */
    @TempDir
    Path world;

    @Test
    void d14VisualPreviewCommands() {
        try (Game game = new Game(world)) {
            // After both commands, the preview's confirmation is the last output line, so the
            // earlier lines are ignored.
            assertEquals("Visual-only hypoxia preview for 60 seconds. /deepdivingvisual stop to end.", game.run("/tick step 1", "/deepdivingvisual preview hypoxia 3").lines().toList().getLast());
            game.run("/tick step 40");
            // Forty ticks into the preview, severity must be above 0.5. Status still reports no
            // active condition, because the preview only changes the visuals.
            assertTrue(DivingVision.severity() > 0.5);
            assertEquals("Ready; no active condition", game.run("/deepdivingvisual status"));
            assertEquals("Diving visual preview stopped.", game.run("/deepdivingvisual stop"));
        }
    }

    @Test
    void d15MovingOverSandRaisesASedimentCloud() {
        try (Game game = new Game(world)) {
            // The fill makes a 13 by 5 sand floor at y 55 under the player at y 56. Twenty ticks
            // standing still must raise no particles.
            game.run("/fill -2 55 -2 10 55 2 sand", "/tp @s 0.5 56 0.5", "/tick step 20");
            assertEquals("0", Minecraft.getInstance().particleEngine.countParticles());
            // Thirty moves of 0.2 blocks, one tick each, carry the player 6 blocks east across the
            // sand, from x 0.5 to 6.5, and that movement must leave particles.
            for (int i = 0; i < 30; i++) {
                game.run("/tp @s ~0.2 ~ ~", "/tick step 1");
            }
            assertTrue(Integer.parseInt(Minecraft.getInstance().particleEngine.countParticles()) > 0);
        }
    }

    @Test
    void d16RegulatorBreathingIsHeard() {
        try (Game game = new Game(world).diver(21, 0)) {
            // The diver set up by diver(21, 0) spends 100 ticks at y 33, and both the inhale and
            // the exhale sound must appear in the output.
            String heard = game.run("/tp @s 0 33 0", "/tick step 100");
            assertTrue(heard.contains("[sound] deepdiving:regulator_inhale") && heard.contains("[sound] deepdiving:regulator_exhale"), heard);
        }
    }

    @Test
    void d17HeldDepthSendsTheTreadingPose() {
        // The receiver is wrapped so each pose is recorded and still passed on. The finally block
        // puts the original back for later tests.
        Consumer<DivingPackets.TreadingPose> receiver = DivingPackets.poseReceiver;
        List<DivingPackets.TreadingPose> poses = new ArrayList<>();
        DivingPackets.poseReceiver = pose -> {
            poses.add(pose);
            receiver.accept(pose);
        };
        try (Game game = new Game(world).diver(21, 0)) {
            game.run("/tp @s 0 33 0", "key key.deepdiving.depth_hold", "/tick step 20");
            // The last pose sent must carry this player's id, with the first flag true and the
            // other two false.
            assertEquals(new DivingPackets.TreadingPose(game.player().getId(), true, false, false), poses.getLast());
        } finally {
            DivingPackets.poseReceiver = receiver;
        }
    }

    @Test
    void d18HypoxiaBringsDistressSoundsAndVisionAndSlowsTheInput() {
        try (Game game = new Game(world)) {
            // The player wears a Create copper diving helmet and spends 400 ticks at y 33.
            // Oxygenation must then be below 70, and the output must include the drowning hurt
            // sound.
            String heard = game.run("/item replace entity @s armor.head with create:copper_diving_helmet", "/tp @s 0 33 0", "/tick step 400");
            assertTrue(game.state().oxygenation < 70);
            game.run("hold forward on", "/tick step 1");
            float forward = Minecraft.getInstance().player.input.forwardImpulse;
            // With hypoxia, a held forward key must give an impulse strictly between 0 and 1
            // rather than the full 1.
            assertTrue(forward > 0.0F && forward < 1.0F, "forward " + forward);
            List<Float> volumes = new ArrayList<>();
            // A listener records each played sound's volume. A glass break at volume 1.0 must come
            // through below 1, which shows the muffling.
            Minecraft.getInstance().getSoundManager().addListener((sound, events, range) -> volumes.add(sound.getVolume()));
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forLocalAmbience(SoundEvents.GLASS_BREAK, 1.0F, 1.0F));
            assertTrue(volumes.get(0) < 1.0F, "muffled to " + volumes);
            assertTrue(heard.contains("[sound] minecraft:entity.player.hurt_drown"), heard);
            assertTrue(DivingVision.severity() > 0);
        }
    }

    @Test
    void d19DeepWaterAmbiencePlaysAndSnowFalls() {
        try (Game game = new Game(world)) {
            String heard = game.run("/tp @s 0 20 0", "/tick step 100");
            // The shallow wash must be followed directly by the deep wash line. Splitting with
            // limit -1 keeps trailing empty pieces, so pieces minus one counts the matches, and
            // the deep wash must appear exactly once.
            assertTrue(heard.contains("[sound] deepdiving:shallow_water_wash\n[sound] deepdiving:deep_water_wash"), heard);
            assertEquals(1, heard.split("deep_water_wash", -1).length - 1, heard);
            assertTrue(Integer.parseInt(Minecraft.getInstance().particleEngine.countParticles()) > 0);
        }
    }
}
