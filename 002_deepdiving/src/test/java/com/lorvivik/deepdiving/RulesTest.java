/*
 * Checks the gas rules through commands, screens and the diver state. The first test opens each
 * Game in its own subdirectory of the temp folder, so its three worlds never share saved data. The
 * second test keeps the diver at depth and then near the surface, each for long enough that the
 * ceiling first rises and then clears.
 */
package com.lorvivik.deepdiving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.deepdiving.diving.DiverService;
import com.lorvivik.deepdiving.equipment.CylinderItem;
import com.lorvivik.deepdiving.gas.CylinderSupply;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on, tried on the NeoForge host: gas mixes and their oxygen limits, tissue loading and stops. */
class RulesTest {
    @TempDir
    Path world;

    @Test
    void gasMixesAreCheckedAndTheirOxygenLimitsShowOnTheDiver() {
        try (Game game = new Game(world.resolve("mistakes"))) {
            game.run("/give @s deepdiving:advanced_diving_cylinder");
            assertEquals("Hold a diving cylinder; O2 + He must not exceed 100%.", game.run("/deepdiving fill 90 20"));
            // The command's integer argument has a minimum of 1, so zero is rejected with this
            // parser message.
            assertEquals("Integer must not be less than 1, found 0 at position 16: ...ving fill <--[HERE]", game.run("/deepdiving fill 0 0"));
            // Neither refused fill changes the held cylinder, which stays empty.
            assertEquals(CylinderSupply.EMPTY, CylinderItem.supply(game.player().getMainHandItem()));
            game.run("/setblock 0 64 2 deepdiving:gas_blending_station", "use 0 64 2", "click Heliox", "click 5");
            assertTrue(game.run("screen").contains("[screen] O2 21%  -  +  He 79%  -  +\n[screen] N2 0%"));
        }
        try (Game game = new Game(world.resolve("hypoxic")).diver(10, 70)) {
            // Ten percent oxygen held near the surface shows as O2 94% with no ceiling.
            assertTrue(game.run("/tp @s 0 58 0", "/tick step 100", "/deepdiving status").endsWith("| O2 94% | Ceiling 0 | Stress 0.0 | Trimix 10/70"));
        }
        try (Game game = new Game(world.resolve("toxic")).diver(40, 0)) {
            game.run("/tp @s 0 20 0", "/tick step 100");
            assertEquals(DiverService.TOXICITY, game.state().warnings);
            // The expected value works out to (0.40 × 5.14 − 1.4) × 1.5 × 5 = (2.056 − 1.4) × 7.5,
            // about 4.92.
            assertEquals((0.40 * 5.14 - 1.4) * 1.5 * 5, game.state().toxicity, 0.01);
        }
    }

    @Test
    void tissuesLoadAtDepthSetAStopThatRefusesAHoldAboveItAndClearAtTheStop() {
        try (Game game = new Game(world).diver(21, 0)) {
            // After 1200 ticks at 41.4 blocks the tissue loading gives a 3-block ceiling.
            assertTrue(game.run("/tp @s 0 20 0", "/tick step 1200", "/deepdiving status").endsWith("Depth 41.4 | 5.14 atm | O2 100% | Ceiling 3 | Stress 0.0 | Air 21/79"));
            // Holding depth at y 59 is refused because that position is above the stop.
            assertEquals("[action bar] Cannot hold above your decompression stop at 3 blocks",
                    game.run("/tp @s 0 59 0", "key key.deepdiving.depth_hold", "/tick step 1").lines().toList().getLast());
            // After another 1200 ticks at y 57 the ceiling falls back to 0.
            assertTrue(game.run("/tp @s 0 57 0", "/tick step 1200", "/deepdiving status").endsWith("| Ceiling 0 | Stress 0.0 | Air 21/79"));
        }
    }
}
