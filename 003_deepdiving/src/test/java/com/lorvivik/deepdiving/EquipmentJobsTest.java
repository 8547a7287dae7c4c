/*
 * Equipment scenarios on the Game harness, each starting from a fresh session on the temporary
 * world. Items are put in hand with commands, then used, sneak-used, clicked or attacked with.
 * Assertions cover returned tooltip, screen and action bar text, equipped slots, placed blocks,
 * attributes and the diver's state. Config changed by a test is restored in finally.
 */
package com.lorvivik.deepdiving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.deepdiving.client.lighting.DivingLampLights;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.diving.DiverService;
import com.lorvivik.deepdiving.equipment.CylinderItem;
import com.lorvivik.deepdiving.gas.CylinderSupply;
import com.lorvivik.deepdiving.gas.GasMix;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EquipmentJobsTest {
    @TempDir
    Path world;

    @Test
    void d4CylinderTooltipBackupWearPlaceAndPickUp() {
        try (Game game = new Game(world)) {
            game.run("/item replace entity @s weapon.mainhand with deepdiving:advanced_diving_cylinder", "/deepdiving fill 10 0");
            // A 10% oxygen fill must show a minimum depth of 6 blocks, with low oxygen above it.
            assertTrue(game.run("tooltip hotbar.0").contains("[tooltip] Minimum depth: 6 blocks\n[tooltip] Low oxygen above this depth\n"));
            game.run("/deepdiving fill 32 0");
            // For Nitrox 32 the whole tooltip is compared line by line: a 12.0 atm rating, a gas
            // MOD of 33 blocks, and backup off.
            assertEquals(String.join("\n", "[tooltip] Advanced Diving Cylinder", "[tooltip] Nitrox 32", "[tooltip] 12000 / 12000 mB (surface equivalent)",
                    "[tooltip] Rating: 12.0 atm | Gas MOD: 33 blocks", "[tooltip] Use: wear | Sneak-use: toggle backup", "[tooltip] Use on a block: place",
                    "[tooltip] Backup supply: off"), game.run("tooltip"));
            // Sneak-use toggles backup on, and the only output is the action bar line.
            assertEquals("[action bar] Backup supply: on", game.run("sneak on", "use", "sneak off"));
            // Using the cylinder on stone at y 62 places it at y 63 and empties the hand. Using
            // the placed block picks it up again.
            game.run("/setblock 1 62 0 minecraft:stone", "use 1 62 0");
            assertTrue(game.player().getMainHandItem().isEmpty());
            game.run("use 1 63 0");
            assertTrue(game.player().level().getBlockState(new BlockPos(1, 63, 0)).isAir());
            // The picked-up cylinder ends in the chest slot with its mix, the full 12000 and
            // backup still on, so the placed block kept all three.
            assertEquals(new CylinderSupply(new GasMix(32, 0), 12_000, true),
                    CylinderItem.supply(game.player().getItemBySlot(EquipmentSlot.CHEST)));
        }
    }

    @Test
    void d4PlacedCylinderIsKeptAcrossARestart() {
        // The first Game is closed with the cylinder placed. A second Game on the same folder must
        // find the block and pick up the same mix and amount, with backup off because it was never
        // toggled.
        try (Game game = new Game(world)) {
            game.run("/item replace entity @s weapon.mainhand with deepdiving:advanced_diving_cylinder", "/deepdiving fill 32 0",
                    "/setblock 1 62 0 minecraft:stone", "use 1 62 0");
        }
        try (Game game = new Game(world)) {
            assertTrue(game.player().level().getBlockState(new BlockPos(1, 63, 0)).is(DeepDiving.ADVANCED_BLOCK.get()));
            game.run("use 1 63 0");
            assertEquals(new CylinderSupply(new GasMix(32, 0), 12_000, false), CylinderItem.supply(game.player().getItemBySlot(EquipmentSlot.CHEST)));
        }
    }

    @Test
    void d5ComputerScreenShowsTheDiveHelpAndSoundButton() {
        try (Game game = new Game(world).diver(21, 0)) {
            game.run("/item replace entity @s weapon.mainhand with deepdiving:diving_computer", "/tp @s 0 33 0", "/tick step 20");
            // Holding the computer shows a HUD whose third line is the 28.4 depth.
            assertTrue(game.run("hud").startsWith("[hud] DIVE COMPUTER\n[hud] DEPTH / BLOCKS  ATM\n[hud] 28.4\n"));
            String live = game.run("use", "screen");
            // The screen read at 200, 152 returns a help tooltip. The live page lists depth,
            // pressure, normal status and the SND and HELP buttons.
            assertTrue(game.run("screen 200 152").contains("[tooltip] applies at a slow ascent rate. Press V to hold"));
            assertTrue(live.contains("[screen] DEPTH / BLOCKS  PRESSURE / ATM\n[screen] 28.4\n[screen] 3.84\n"), live);
            assertTrue(live.contains("[screen] STATUS NORMAL\n[screen] buttons: 2 SND, 3 HELP"), live);
            // HELP opens a six-page recovery guide at page 1. SND switches to paging, mute and
            // live buttons.
            String help = game.run("click HELP", "screen");
            assertTrue(help.contains("[screen] RECOVERY GUIDE\n[screen] 1/6  SND  HELP\n[screen] Hypoxia  RESERVE 100%\n"), help);
            assertTrue(game.run("click SND", "screen").contains("[screen] buttons: 0 <, 1 >, 2 MUTE, 3 LIVE"));
        } finally {
            // Puts the alarm setting back to true, because the config outlives the test.
            DivingConfig.COMPUTER_ALARMS.set(true);
        }
    }

    @Test
    void d7LampTogglesAndTheClientKeepsItsLight() {
        try (Game game = new Game(world)) {
            game.run("/item replace entity @s weapon.mainhand with deepdiving:diving_lamp");
            assertEquals("[action bar] Diving lamp on", game.run("use"));
            // The first collect is discarded, and the second must hold one light. After switching
            // off and 5 ticks, no light may remain. Only the first output line is compared.
            DivingLampLights.collect(0.0F);
            assertEquals(1, DivingLampLights.collect(0.0F).size());
            assertEquals("[action bar] Diving lamp off", game.run("use", "/tick step 5").lines().findFirst().orElseThrow());
            assertEquals(0, DivingLampLights.collect(0.0F).size());
        }
    }

    @Test
    void d8FinsSwimFasterAndWalkSlower() {
        try (Game game = new Game(world)) {
            game.run("/item replace entity @s weapon.mainhand with deepdiving:diving_fins", "use", "/tp @s 0 1 0", "/tick step 1");
            assertTrue(game.player().getItemBySlot(EquipmentSlot.FEET).is(DeepDiving.FINS.get()));
            // Fins raise swim speed to 1.08 and lower movement speed from vanilla's 0.1 base to
            // 0.075. The trailing digits come from floating-point arithmetic.
            assertEquals("Value of attribute Swim Speed for entity Diver is 1.08", game.run("/attribute @s forge:swim_speed get"));
            assertEquals("Value of attribute Speed for entity Diver is 0.07500000000000001", game.run("/attribute @s movement_speed get"));
        }
    }

    @Test
    void d8SprintingOnFinsThenStoppingFloatsTheDiverAtThatDepth() {
        try (Game game = new Game(world).diver(21, 0)) {
            game.run("/item replace entity @s weapon.mainhand with deepdiving:diving_fins", "use",
                    "/item replace entity @s weapon.mainhand with deepdiving:diving_computer", "/tp @s 0 30 0", "/tick step 20", "use", "close");
            // Sprinting forward for 5 ticks, then stopping for 5, must leave both fin flags set.
            game.run("hold sprint on", "hold forward on", "/tick step 5", "hold forward off", "hold sprint off", "/tick step 5");
            assertTrue(DiverService.state(game.player()).finSwimming && DiverService.state(game.player()).finsFloating);
            String screen = game.run("use", "screen", "close");
            // Depth reads 28.4 at y 33, so y 30 gives 31.4. After 200 more ticks the diver must
            // still float within 0.5 of that depth.
            assertTrue(screen.contains("[screen] FINS FLOAT 31.4 BLOCKS"), screen);
            String status = game.run("/deepdiving status", "/tick step 200", "/deepdiving status");
            assertTrue(status.startsWith("Depth 31.4 "), status);
            // The final depth is parsed from the text after the last "Depth ": split on spaces,
            // index 1 holds the number.
            assertEquals(31.4, Double.parseDouble(status.substring(status.lastIndexOf("Depth ")).split(" ")[1]), 0.5, status);
        }
    }

    @Test
    void d10KnifeShearsSeagrassAndHitsAquaticMobsHarder() {
        try (Game game = new Game(world)) {
            game.run("/item replace entity @s weapon.mainhand with deepdiving:dive_knife", "/tp @s 0 1 0", "/setblock 1 1 0 minecraft:seagrass");
            // Using the knife on seagrass at 1 1 0 must leave plain water there.
            game.run("use 1 1 0");
            assertTrue(game.player().level().getBlockState(new BlockPos(1, 1, 0)).is(Blocks.WATER));
            game.run("/summon squid 0 2 1");
            // One hit takes a squid from 10.0 to 3.0 health, 7 damage.
            assertEquals("Attacked Squid: health 10.0 -> 3.0", game.run("attack squid"));
        }
    }
}
