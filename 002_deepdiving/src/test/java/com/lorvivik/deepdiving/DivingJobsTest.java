/*
 * Each test builds a Game in a temporary world, often with diver(21, 0), and runs commands and
 * pseudo-inputs. It then checks the server state from game.state(), the player's air supply or
 * item data, and the snapshot held by ClientRegistration. Tests that change DivingConfig values
 * set them back in a finally block, so later tests in the same JVM see the usual setting.
 */
package com.lorvivik.deepdiving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.deepdiving.client.ClientRegistration;
import com.lorvivik.deepdiving.config.DivingConfig;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The diver's jobs on the NeoForge host: physiology, snorkel, depth hold, commands, compat, advancements, configs. */
class DivingJobsTest {
    @TempDir
    Path world;

    @Test
    void d2PhysiologyTracksADiveAndReachesTheClient() {
        try (Game game = new Game(world).diver(21, 0)) {
            String status = game.run("/tp @s 0 33 0", "/tick step 200", "/deepdiving status");
            // At y 33 the status reads depth 28.4 and 3.84 atm. At 10 blocks per atmosphere, 28.4
            // blocks add 2.84 atm to the 1.00 at the surface.
            assertTrue(status.endsWith("Depth 28.4 | 3.84 atm | O2 100% | Ceiling 0 | Stress 0.0 | Air 21/79"), status);
            double gas = game.state().gas;
            game.run("/tick step 100");
            // Over 100 more ticks, gas must fall by 5 × 8.0 × pressure, which is 153.6 at 3.84
            // atm.
            assertEquals(gas - 5 * 8.0 * game.state().pressure, game.state().gas, 1e-6);
            // After those ticks, the client snapshot must match the server's gas and pressure.
            assertEquals(game.state().gas, ClientRegistration.snapshot.gas(), 1e-6);
            assertEquals(3.84, ClientRegistration.snapshot.pressure(), 0.005);
        }
    }

    @Test
    void d2RespawnAfterADeathGivesAFreshDiverWhoDivesAgain() {
        try (Game game = new Game(world).diver(21, 0)) {
            // respawn is refused while the player is alive.
            assertEquals("You are not dead", game.run("respawn"));
            // After 1200 ticks at y 5 and a kill, status shows a ceiling of 6. After respawn the
            // client snapshot is null, and status is back at surface values.
            assertTrue(game.run("/tp @s 0 5 0", "/tick step 1200", "/kill @s", "/deepdiving status").endsWith("Ceiling 6 | Stress 0.0 | Air 21/79"));
            game.run("respawn");
            assertNull(ClientRegistration.snapshot);
            assertEquals("Depth 0.0 | 1.00 atm | O2 100% | Ceiling 0 | Stress 0.0 | Air 21/79", game.run("/deepdiving status"));
            // diver(21, 0) is called again for the new player, and the same dive must give the
            // same readings as d2.
            game.diver(21, 0).run("/tp @s 0 33 0", "/tick step 200");
            assertTrue(game.run("/deepdiving status").endsWith("Depth 28.4 | 3.84 atm | O2 100% | Ceiling 0 | Stress 0.0 | Air 21/79"));
        }
    }

    @Test
    void d9SnorkelBreathesOnlyNearTheSurface() {
        try (Game game = new Game(world)) {
            // At y 60.38 the mask keeps air at 300. At y 58 air drops by one per tick, from 300 to
            // 200 over 100 ticks.
            game.run("/item replace entity @s armor.head with deepdiving:snorkeling_mask", "/tp @s 0 60.38 0", "/tick step 100");
            assertEquals(300, game.player().getAirSupply());
            game.run("/tp @s 0 58 0", "/tick step 100");
            assertEquals(200, game.player().getAirSupply());
        }
    }

    @Test
    void d12DepthHoldKeyHoldsTheDepthAndReleases() {
        try (Game game = new Game(world).diver(21, 0)) {
            // The first key press turns the hold on, shows it in the action bar, and sets
            // depthHold in both the server state and the client snapshot. A second press clears
            // it.
            assertTrue(game.run("/tp @s 0 20 0", "key key.deepdiving.depth_hold", "/tick step 20").contains("[action bar] Depth hold on"));
            assertTrue(game.state().depthHold);
            assertTrue(ClientRegistration.snapshot.depthHold());
            game.run("key key.deepdiving.depth_hold", "/tick step 20");
            assertFalse(game.state().depthHold);
        }
    }

    @Test
    void d13FillAndResetCommands() {
        try (Game game = new Game(world)) {
            // fill 32 0 gives O2 32% and He 0%, with N2 reported as the remaining 68%. It leaves
            // the high capacity cylinder's supply at 24000.
            assertEquals("Cylinder filled: O2 32% / N2 68% / He 0%",
                    game.run("/give @s deepdiving:high_capacity_diving_cylinder", "/deepdiving fill 32 0").lines().toList().getLast());
            assertEquals(24000, game.player().getMainHandItem().get(DeepDiving.SUPPLY.get()).remaining());
            // Oxygenation is lowered by hand so that reset has something to restore, back to 100.
            game.state().oxygenation = 40;
            assertEquals("Diver physiology reset.", game.run("/deepdiving reset"));
            assertEquals(100, game.state().oxygenation);
        }
    }

    @Test
    void d23ConfiguredPressureOwnerSuppressesPressureInjury() {
        try (Game game = new Game(world)) {
            // At y 1, pressure injury builds within 100 ticks. Once illuminationapi is listed as
            // an external pressure owner, a reset and another 100 ticks leave it at zero.
            game.run("/tp @s 0 1 0", "/tick step 100");
            assertTrue(game.state().pressureInjury > 0);
            DivingConfig.EXTERNAL_PRESSURE_OWNERS.set(List.of("illuminationapi"));
            game.run("/deepdiving reset", "/tick step 100");
            assertEquals(0, game.state().pressureInjury);
        } finally {
            DivingConfig.EXTERNAL_PRESSURE_OWNERS.set(List.of());
        }
    }

    @Test
    void d24AdvancementsForTheKitAndTheFirstDive() {
        try (Game game = new Game(world).diver(21, 0)) {
            // Within 20 ticks of reaching y 33, the player must earn both Ready to Dive and the
            // First Dive goal.
            String shown = game.run("/tp @s 0 33 0", "/tick step 20");
            assertTrue(shown.contains("Diver has made the advancement [Ready to Dive]"), shown);
            assertTrue(shown.contains("Diver has reached the goal [First Dive]"), shown);
            // Sneak-using a filled emergency air cylinder earns Backup Ready.
            assertTrue(game.run("/give @s deepdiving:emergency_air_cylinder", "/deepdiving fill 21 0", "sneak on", "use", "/tick step 20")
                    .contains("Diver has made the advancement [Backup Ready]"));
        }
    }

    @Test
    void d26BlocksPerAtmosphereSetsThePressure() {
        try (Game game = new Game(world).diver(21, 0)) {
            // With 20 blocks per atmosphere, 28.4 blocks give 1 + 1.42 = 2.42 atm.
            DivingConfig.BLOCKS_PER_ATM.set(20.0);
            assertTrue(game.run("/tp @s 0 33 0", "/tick step 20", "/deepdiving status").contains("Depth 28.4 | 2.42 atm"));
        } finally {
            DivingConfig.BLOCKS_PER_ATM.set(10.0);
        }
    }
}
