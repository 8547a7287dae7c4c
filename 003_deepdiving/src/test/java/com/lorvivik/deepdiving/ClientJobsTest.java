/*
 * Client-side checks run through the Game harness on a temporary world. Commands, key presses and
 * tick steps go in as strings to run. Each test then reads back either the text run returns
 * (sounds, messages) or the static client state held by the mod's visual classes. Every Game is
 * closed by try-with-resources, so each test starts a new session.
 */
package com.lorvivik.deepdiving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.deepdiving.client.DivingPostProcess;
import com.lorvivik.deepdiving.client.TreadingAnimation;
import com.lorvivik.deepdiving.client.UnderwaterParticleBudget;
import com.lorvivik.deepdiving.client.sediment.SedimentClouds;
import com.lorvivik.deepdiving.config.DivingConfig;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientJobsTest {
    @TempDir
    Path world;

    @Test
    void d14VisualPreviewStatusAndStop() {
        // The preview is visual only: the snapshot carries narcosis 2.8 for the requested level 3,
        // yet status still reports no active condition. After stop, the snapshot is null again.
        try (Game game = new Game(world)) {
            assertEquals("Visual-only narcosis preview for 60 seconds. /deepdivingvisual stop to end.",
                    game.run("/deepdivingvisual preview narcosis 3"));
            assertEquals(2.8, DivingPostProcess.visualSnapshot().narcosis(), 1e-9);
            assertEquals("Ready; no active condition", game.run("/deepdivingvisual status"));
            assertEquals("Diving visual preview stopped.", game.run("/deepdivingvisual stop"));
            assertEquals(null, DivingPostProcess.visualSnapshot());
        }
    }

    @Test
    void d15MiningTheSandStirsACloudOnTheClient() {
        try (Game game = new Game(world)) {
            game.run("/tp @s 0 1 0");
            // The point (1.5, 1.5, 0.5) is the centre of the block at 1 1 0, just above the mined
            // block at 1 0 0. It must read zero before mining, so that the later positive density
            // can only come from mining and one tick.
            assertEquals(0.0, SedimentClouds.densityAt(new Vec3(1.5, 1.5, 0.5)));
            game.run("mine 1 0 0", "/tick step 1");
            assertTrue(SedimentClouds.densityAt(new Vec3(1.5, 1.5, 0.5)) > 0.0);
        }
    }

    @Test
    void d16RegulatorBreathingSoundsOnTheClient() {
        try (Game game = new Game(world).diver(21, 0)) {
            String heard = game.run("/tp @s 0 33 0", "/tick step 100");
            assertTrue(heard.contains("[sound] deepdiving:regulator_inhale") && heard.contains("[sound] deepdiving:regulator_exhale"), heard);
        }
    }

    @Test
    void d17DepthHoldPosesTheDiverTreadingWater() {
        try (Game game = new Game(world).diver(21, 0)) {
            game.run("/tp @s 0 33 0", "key key.deepdiving.depth_hold", "/tick step 40");
            LocalPlayer diver = Minecraft.getInstance().player;
            HumanoidModel<LocalPlayer> model = new HumanoidModel<>(
                    LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F), 64, 64).bakeRoot());
            // The animation is applied straight to a freshly baked humanoid model, so no renderer
            // takes part. Only a non-zero value on the left leg afterwards is required.
            TreadingAnimation.apply(model, diver, diver.tickCount);
            assertTrue(model.leftLeg.f_104203_ != 0.0F);
        }
    }

    @Test
    void d18HypoxiaSlowsTheInputAndPlaysHeartbeatAndGasping() {
        try (Game game = new Game(world).diver(5, 0)) {
            String heard = game.run("/tp @s 0 60 0", "/tick step 200");
            game.run("hold forward on", "/tick step 1");
            LocalPlayer diver = Minecraft.getInstance().player;
            // A 5% oxygen mix at y 60 for 200 ticks must leave forward input strictly between 0
            // and 1, so it is slowed, not stopped.
            assertTrue(diver.input.f_108567_ > 0.0F && diver.input.f_108567_ < 1.0F, "forward " + diver.input.f_108567_);
            assertTrue(heard.contains("[sound] minecraft:entity.warden.heartbeat") && heard.contains("[sound] minecraft:entity.player.hurt_drown"), heard);
        }
    }

    @Test
    void d19DeepWaterLoopsAndMarineSnow() {
        try (Game game = new Game(world)) {
            int budget = UnderwaterParticleBudget.remaining();
            String heard = game.run("/tp @s 0 10 0", "/tick step 100");
            // The shallow wash line must come directly before the deep one. Splitting with limit
            // -1 keeps trailing pieces, so pieces minus one counts deep wash occurrences, which
            // must be exactly one in 100 ticks.
            assertTrue(heard.contains("[sound] deepdiving:shallow_water_wash\n[sound] deepdiving:deep_water_wash"), heard);
            assertEquals(1, heard.split("deep_water_wash", -1).length - 1, heard);
            // The particle budget must fall below the configured limit after the dive. The value
            // read before the dive only appears in the failure message.
            assertTrue(UnderwaterParticleBudget.remaining() < DivingConfig.UNDERWATER_PARTICLE_LIMIT.get(), "budget " + budget);
        }
    }
}
