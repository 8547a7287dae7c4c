/*
 * Checks each equipment item in a fresh world by what the player is shown and by the player, block
 * and item state that results. Each test opens Game in try-with-resources, so the host stops even
 * when an assertion fails. The placed-cylinder test opens two Games in turn on the same directory,
 * so the second one sees what the first one saved. Expected strings are compared exactly or by
 * prefix, so any change of wording in tooltips, the HUD or status lines breaks these tests.
 */
package com.lorvivik.deepdiving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.deepdiving.client.lighting.DivingLampLights;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.equipment.CylinderItem;
import com.lorvivik.deepdiving.gas.CylinderSupply;
import com.lorvivik.deepdiving.gas.GasMix;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The equipment's jobs on the NeoForge host: cylinders, computer, lamp, fins and knife. */
class EquipmentJobsTest {
    /**
     * JUnit gives each test its own empty directory, so no world carries over from one test to the
     * next.
     */
    @TempDir
    Path world;

    @Test
    void d4CylinderTogglesBackupIsPlacedAndPickedUpWorn() {
        try (Game game = new Game(world)) {
            game.run("/tp @s 1 1 0", "/item replace entity @s weapon.mainhand with deepdiving:advanced_diving_cylinder", "/deepdiving fill 32 0");
            // Sneak-using the held cylinder toggles backup supply; the whole output of the three
            // steps equals this one line, so sneaking on and off shows nothing.
            assertEquals("[action bar] Backup supply: on", game.run("sneak on", "use", "sneak off"));
            assertTrue(game.run("tooltip").startsWith("[tooltip] Advanced Diving Cylinder\n[tooltip] Nitrox 32\n"
                    + "[tooltip] 12000 / 12000 mB (surface equivalent)\n[tooltip] Rating: 12.0 atm | Gas MOD: 33 blocks\n"));
            assertEquals("Nothing in hotbar.4", game.run("tooltip hotbar.4"));
            // Using the block at 0 0 0 places the cylinder on top of it, at 0 1 0, where the next
            // line looks for it.
            game.run("use 0 0 0");
            assertTrue(game.player().level().getBlockState(new BlockPos(0, 1, 0)).is(DeepDiving.ADVANCED_BLOCK.get()));
            game.run("use 0 1 0");
            // Using the placed block puts it straight into the chest slot with its 12000 mB and
            // with the backup flag still on.
            assertEquals(new CylinderSupply(GasMix.NITROX, 12000, true), CylinderItem.supply(game.player().getItemBySlot(EquipmentSlot.CHEST)));
        }
    }

    @Test
    void d4PlacedCylinderIsKeptAcrossARestart() {
        try (Game game = new Game(world)) {
            // The first run only places the cylinder; closing the Game stops the host, and the
            // second Game must then find the block in the saved world.
            game.run("/tp @s 1 1 0", "/item replace entity @s weapon.mainhand with deepdiving:advanced_diving_cylinder", "/deepdiving fill 32 0", "use 0 0 0");
        }
        try (Game game = new Game(world)) {
            assertTrue(game.player().level().getBlockState(new BlockPos(0, 1, 0)).is(DeepDiving.ADVANCED_BLOCK.get()));
            game.run("use 0 1 0");
            // Backup reads false here because this test never toggles it.
            assertEquals(new CylinderSupply(GasMix.NITROX, 12000, false), CylinderItem.supply(game.player().getItemBySlot(EquipmentSlot.CHEST)));
        }
    }

    @Test
    void d5ComputerScreenShowsTheReadoutWarningsAndHelpAndAlarms() {
        // diver(21, 0) fills the worn cylinder with 21% oxygen and no helium, which the screen
        // later reports as Air 21/79.
        try (Game game = new Game(world).diver(21, 0)) {
            game.run("/tp @s 0 20 0", "/tick step 40", "/item replace entity @s weapon.mainhand with deepdiving:diving_computer");
            assertTrue(game.run("hud").startsWith("[hud] DIVE COMPUTER\n[hud] DEPTH / BLOCKS  ATM\n[hud] 41.4\n"));
            game.run("use");
            assertTrue(game.run("screen 200 152").contains("[tooltip] applies at a slow ascent rate. Press V to hold"));
            String screen = game.run("screen");
            assertTrue(screen.contains("[screen] 41.4\n[screen] 5.14"), screen);
            // Over the 40 ticks the supply fell from 12000 to 11918 mB, so 82 mB was used.
            assertTrue(screen.contains("[screen] GAS 11918 / 12000  Air 21/79"), screen);
            assertTrue(screen.contains("[screen] NARCOSIS"), screen);
            // Rising five blocks within 20 ticks makes the computer play its alarm, which shows up
            // among the returned lines as a [sound] line.
            assertTrue(game.run("/tp @s ~ ~5 ~", "/tick step 20").contains("[sound] minecraft:block.note_block.pling"));
            assertTrue(game.run("click HELP", "screen").contains("[screen] Your blood is short of oxygen: the gas holds too little"));
            game.run("click SND");
            // Clicking SND switches alarms off in the shared config, which is why the finally
            // block switches them back on.
            assertFalse(DivingConfig.COMPUTER_ALARMS.get());
        } finally {
            // This runs even when an assertion fails, because DivingConfig values are static and
            // outlive this Game.
            DivingConfig.COMPUTER_ALARMS.set(true);
        }
    }

    @Test
    void d7LampTogglesAndTheClientLightsIt() {
        try (Game game = new Game(world)) {
            game.run("/item replace entity @s weapon.mainhand with deepdiving:diving_lamp");
            assertEquals("[action bar] Diving lamp on", game.run("use"));
            game.run("/tick step 5");
            DivingLampLights.collect(1.0F);
            assertEquals(Minecraft.getInstance().player, DivingLampLights.collect(1.0F).getFirst().owner());
            assertEquals("[action bar] Diving lamp off", game.run("use"));
        }
    }

    @Test
    void d8FinsAreWornAndSpeedUpSwimmingButSlowWalking() {
        try (Game game = new Game(world)) {
            game.run("/item replace entity @s weapon.mainhand with deepdiving:diving_fins", "use", "/tp @s 0 30 0", "/tick step 1");
            assertTrue(game.player().getItemBySlot(EquipmentSlot.FEET).is(DeepDiving.FINS.get()));
            // At y 30 the diver is in water; the attribute text is compared exactly, so every
            // shown decimal matters.
            assertEquals("Value of attribute Swim Speed for entity Diver is 1.08", game.run("/attribute @s neoforge:swim_speed get"));
            game.run("/tp @s 0 64 0", "/setblock 0 63 0 stone", "/tick step 1");
            // Standing on stone at y 64, the walking speed is compared as an exact string,
            // including the trailing digits that double arithmetic leaves.
            assertEquals("Value of attribute Speed for entity Diver is 0.07500000000000001", game.run("/attribute @s movement_speed get"));
        }
    }

    @Test
    void d8SprintingOnFinsThenStoppingFloatsTheDiverAtThatDepth() {
        try (Game game = new Game(world).diver(21, 0)) {
            game.run("/item replace entity @s weapon.mainhand with deepdiving:diving_fins", "use",
                    "/item replace entity @s weapon.mainhand with deepdiving:diving_computer", "/tp @s 0 30 0", "/tick step 20", "use", "close");
            // Sprinting forward for five ticks and then stopping must leave the fins in their
            // floating mode.
            game.run("hold sprint on", "hold forward on", "/tick step 5", "hold forward off", "hold sprint off", "/tick step 5");
            assertTrue(game.state().finSwimming && game.state().finsFloating);
            String screen = game.run("use", "screen", "close");
            assertTrue(screen.contains("[screen] FINS FLOAT 31.4 BLOCKS"), screen);
            String status = game.run("/deepdiving status", "/tick step 200", "/deepdiving status");
            assertTrue(status.startsWith("Depth 31.4 "), status);
            // Both status outputs are joined, so the depth after the 200 ticks is parsed from the
            // last "Depth " and must stay within 0.5 of 31.4.
            assertEquals(31.4, Double.parseDouble(status.substring(status.lastIndexOf("Depth ")).split(" ")[1]), 0.5, status);
        }
    }

    @Test
    void d10KnifeHitsAquaticMobsHarderAndShearsSeagrass() {
        try (Game game = new Game(world)) {
            game.run("/tp @s 0 1 0", "/item replace entity @s weapon.mainhand with deepdiving:dive_knife", "/summon squid 1 1 1");
            // One knife hit takes the squid from 10.0 to 3.0 health, which is 7.0 damage.
            assertEquals("Attacked Squid: health 10.0 -> 3.0", game.run("attack squid"));
            game.run("/setblock 1 1 0 seagrass", "use 1 1 0", "/tick step 20");
            // The twenty ticks give the sheared seagrass drop time to reach the inventory.
            assertEquals(1, game.player().getInventory().countItem(Items.SEAGRASS));
        }
    }
}
