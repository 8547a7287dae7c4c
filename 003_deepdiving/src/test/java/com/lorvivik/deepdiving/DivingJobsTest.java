/*
 * Server-side diving scenarios run on the Game harness. Each test sets gear, moves the player with
 * /tp, steps ticks, and asserts on status text, cylinder contents, the client snapshot in
 * ClientRegistration, or advancements. Tests that change DivingConfig values set them back in
 * finally, because those values outlive the test.
 */
package com.lorvivik.deepdiving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.deepdiving.client.ClientRegistration;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.equipment.CylinderItem;

import com.lorvivik.deepdiving.mixin.LampMixinPlugin;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DivingJobsTest {
    @TempDir
    Path world;

    @Test
    void d2DiveThirtyBlocksDownBreathesTheCylinderAndReachesTheClient() {
        try (Game game = new Game(world).diver(21, 0)) {
            game.run("/tp @s 0 33 0", "/tick step 200");
            // At y 33 the status must read depth 28.4 and 3.84 atm. A 21% oxygen fill with no
            // helium shows as 21/79, with nitrogen taking the rest.
            assertEquals("Depth 28.4 | 3.84 atm | O2 100% | Ceiling 0 | Stress 0.0 | Air 21/79", game.run("/deepdiving status"));
            double gas = CylinderItem.supply(game.player().getItemBySlot(EquipmentSlot.CHEST)).remaining();
            // 200 ticks at 3.84 atm are expected to use 10 × 3.84 × 8 = 307.2 of the full 12000,
            // leaving about 11692.8, within 1.
            assertEquals(12_000 - 10 * 3.84 * 8, gas, 1.0);
            // The client snapshot must carry the server's depth and gas, so both values reached
            // the client.
            assertEquals(28.4, ClientRegistration.snapshot.depth(), 0.05);
            assertEquals(gas, ClientRegistration.snapshot.gas(), 0.01);
        }
    }

    @Test
    void d2RespawnAfterADeathGivesAFreshDiverWhoDivesAgain() {
        try (Game game = new Game(world).diver(21, 0)) {
            // Respawning is refused while the player is alive.
            assertEquals("You are not dead", game.run("respawn"));
            // 1200 ticks at y 5 build a ceiling of 6. The status read after the kill still shows
            // it, so death alone does not clear the diver's state.
            assertTrue(game.run("/tp @s 0 5 0", "/tick step 1200", "/kill @s", "/deepdiving status").endsWith("Ceiling 6 | Stress 0.0 | Air 21/79"));
            game.run("respawn");
            // After respawn, the client snapshot is cleared and status is back to surface values.
            // diver(21, 0) sets up the new player, who must then reach 28.4 again.
            assertNull(ClientRegistration.snapshot);
            assertEquals("Depth 0.0 | 1.00 atm | O2 100% | Ceiling 0 | Stress 0.0 | Air 21/79", game.run("/deepdiving status"));
            game.diver(21, 0).run("/tp @s 0 33 0", "/tick step 200");
            assertTrue(game.run("/deepdiving status").endsWith("Depth 28.4 | 3.84 atm | O2 100% | Ceiling 0 | Stress 0.0 | Air 21/79"));
        }
    }

    @Test
    void d9SnorkelBreathesJustBelowTheSurfaceOnly() {
        try (Game game = new Game(world)) {
            game.run("/item replace entity @s weapon.mainhand with deepdiving:snorkeling_mask", "use", "/tp @s 0 61 0", "/tick step 100");
            assertEquals(300, game.player().getAirSupply());
            game.run("/tp @s 0 55 0", "/tick step 100");
            assertTrue(game.player().getAirSupply() < 250, "air " + game.player().getAirSupply());
        }
    }

    @Test
    void d12DepthHoldKeyHoldsAndRefusesAboveTheStop() {
        // The tenfold simulation rate lets 280 ticks near y 10 build a stop at 15 blocks. finally
        // restores the rate to 1.0.
        DivingConfig.SIMULATION_RATE.set(10.0);
        try (Game game = new Game(world).diver(21, 0)) {
            game.run("/tp @s 0 33 0");
            // The newlines on both sides require the action bar message on its own line among
            // other output. The second key press turns hold off.
            assertTrue(game.run("key key.deepdiving.depth_hold", "/tick step 1").contains("\n[action bar] Depth hold on\n"));
            assertTrue(ClientRegistration.snapshot.depthHold());
            game.run("key key.deepdiving.depth_hold", "/tick step 1");
            assertTrue(!ClientRegistration.snapshot.depthHold());
            game.run("/tp @s 0 10 0", "/tick step 280", "/tp @s 0 60 0");
            // At y 60, above the 15-block stop, the key yields only the tick line and a refusal.
            assertEquals("Stepping 1 tick(s)\n[action bar] Cannot hold above your decompression stop at 15 blocks",
                    game.run("key key.deepdiving.depth_hold", "/tick step 1"));
        } finally {
            DivingConfig.SIMULATION_RATE.set(1.0);
        }
    }

    @Test
    void d13CommandsFillTheHeldCylinderStatusAndReset() {
        try (Game game = new Game(world)) {
            // The same refusal covers an empty hand and a mix where 60 + 50 = 110 exceeds 100.
            String refused = "Hold a diving cylinder; O2 + He must not exceed 100%.";
            assertEquals(refused, game.run("/deepdiving fill 32 0"));
            game.run("/item replace entity @s weapon.mainhand with deepdiving:advanced_diving_cylinder");
            assertEquals(refused, game.run("/deepdiving fill 60 50"));
            // Nitrogen fills the remainder: 100 − 18 − 40 = 42. A helium mix is named Trimix
            // O2/He.
            assertEquals("Cylinder filled: O2 18% / N2 42% / He 40%", game.run("/deepdiving fill 18 40"));
            assertEquals("Trimix 18/40", CylinderItem.supply(game.player().getMainHandItem()).mix().name());
            game.run("/tp @s 0 33 0", "/tick step 20");
            assertTrue(game.run("/deepdiving status").startsWith("Depth 28.4 | 3.84 atm"));
            // No tick runs between reset and status, and status then reads depth 0.0 and 1.00 atm
            // at the same position.
            assertEquals("Diver physiology reset.", game.run("/deepdiving reset"));
            assertTrue(game.run("/deepdiving status").startsWith("Depth 0.0 | 1.00 atm"));
        }
    }

    @Test
    void d23PressureOwnerSuppressesPressureInjuryAndShaderModMixinsStayOff() {
        try (Game game = new Game(world)) {
            // 100 ticks at y 2 must build pressure injury. Listing create as an external pressure
            // owner, then resetting and stepping 100 ticks, must leave it at zero.
            game.run("/tp @s 0 2 0", "/tick step 100");
            assertTrue(ClientRegistration.snapshot.pressureInjury() > 0.0);
            DivingConfig.EXTERNAL_PRESSURE_OWNERS.set(List.of("create"));
            game.run("/deepdiving reset", "/tick step 100");
            assertEquals(0.0, ClientRegistration.snapshot.pressureInjury());
            // The plugin is queried directly: the two shader-mod mixins must be declined, and the
            // mod's LivingEntity mixin applied.
            LampMixinPlugin plugin = new LampMixinPlugin();
            assertTrue(!plugin.shouldApplyMixin("net.irisshaders.iris.gl.program.ProgramUniforms", "com.lorvivik.deepdiving.mixin.iris.LampUniformsMixin")
                    && !plugin.shouldApplyMixin("me.jellysquid.mods.sodium.client.gl.shader.ShaderLoader", "com.lorvivik.deepdiving.mixin.sodium.LampSodiumSourceMixin")
                    && plugin.shouldApplyMixin("net.minecraft.world.entity.LivingEntity", "com.lorvivik.deepdiving.mixin.DivingEffectMixin"));
        } finally {
            // Restores the empty owner list so later tests see pressure injury again.
            DivingConfig.EXTERNAL_PRESSURE_OWNERS.set(List.of());
        }
    }

    @Test
    void d24AdvancementsForGearSuitDiveAndBackup() {
        try (Game game = new Game(world).diver(21, 0)) {
            // The emergency cylinder is filled to 21/0 and sneak-used to make it the backup. The
            // dive must then print Ready to Dive, First Dive and Backup Ready in that order.
            game.run("/item replace entity @s weapon.mainhand with deepdiving:emergency_air_cylinder",
                    "/deepdiving fill 21 0", "sneak on", "use", "sneak off");
            String shown = game.run("/tp @s 0 33 0", "/tick step 40");
            assertTrue(shown.contains("\nDiver has made the advancement [Ready to Dive]\nDiver has reached the goal [First Dive]\n"
                    + "Diver has made the advancement [Backup Ready]"), shown);
            // Beyond the chat text, each advancement, the root included, must be done in the
            // server's progress.
            for (String path : new String[] {"root", "ready_to_dive", "first_dive", "backup_ready"}) {
                assertTrue(game.player().getAdvancements().getOrStartProgress(game.host.server().getAdvancements()
                        .get(DeepDiving.id("diving/" + path))).isDone(), path);
            }
        }
    }
}
