/*
 * Tests the gas machines through typed player lines. It checks that a compressor stays idle below
 * its minimum speed and then fills an empty advanced cylinder with air, that a compressor picked
 * up with a sneak-wrench keeps its half-filled cylinder when placed again, and that two
 * compressors, two separators, two storages and a blending station turn compressed air into Nitrox
 * 32. Results are read from the machine screen, the goggles HUD, a Create display source and the
 * GasMachine block entity's inventory. Rotation is set per block with "rpm", and time passes only
 * through "/tick step".
 */
package com.lorvivik.deepdiving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.deepdiving.equipment.CylinderItem;
import com.lorvivik.deepdiving.gas.CylinderSupply;
import com.lorvivik.deepdiving.gas.GasMix;
import com.lorvivik.deepdiving.machine.GasMachine;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MachineJobsTest {
    /**
     * Each test starts from a fresh, empty world folder.
     */
    @TempDir
    Path world;

    @Test
    void d6CompressorNeeds16RpmThenFillsAnEmptyCylinderWithAir() {
        try (Game game = new Game(world)) {
            game.run("/setblock 2 63 0 deepdiving:gas_compressor[facing=north]",
                    "/item replace entity @s weapon.mainhand with deepdiving:advanced_diving_cylinder", "use 2 63 0", "slot 30 shift");
            // No rotation was set, so after 10 ticks the machine still reports the 16 RPM minimum
            // and 0 RPM.
            assertTrue(game.run("/tick step 10", "screen").contains("[screen] Needs 16+ RPM\n[screen] Rotation: 0 RPM\n"));
            game.run("rpm 2 63 0 32", "/tick step 200");
            // At 32 RPM, 200 ticks put 1280 into the 12000 cylinder, an average of 6.4 per tick,
            // while the air buffer reads 0 mB.
            assertTrue(game.run("screen").contains("[screen] Running\n[screen] Rotation: 32 RPM\n[screen] Air: 0 mB\n[screen] Cylinder: 1280 / 12000\n"));
            GasMachine compressor = (GasMachine) game.player().level().getBlockEntity(new BlockPos(2, 63, 0));
            // The HUD lines below only appear while the helmet slot holds goggles.
            game.run("/item replace entity @s armor.head with create:goggles");
            // From two blocks west at yaw -90 and pitch 30 the player looks at the compressor, and
            // the HUD names its shaft side as south, opposite its north facing.
            assertTrue(game.run("/tp @s 0 63 0 -90 30", "hud").contains("[hud]       Gas Compressor\n[hud]   Running\n[hud]   Shaft: south"));
            // Pitching up to -60 looks away from the machine, so no HUD text is drawn.
            assertTrue(game.run("/tp @s 0 63 0 -90 -60", "hud").endsWith("[hud] no text is drawn"));
            DisplaySource source = DisplaySource.BY_BLOCK_ENTITY.get(DeepDiving.MACHINE.get()).get(0);
            // The display source gives two lines, the state and the mix, and plain air reads O2
            // 21%, N2 79% and He 0%.
            assertEquals(List.of("Running", "O2 21% / N2 79% / He 0%"), source.provideText(new DisplayLinkContext(game.player().level(), compressor.getBlockPos()), null)
                    .stream().map(Component::getString).toList());
        }
    }

    @Test
    void d6SneakWrenchedMachineKeepsItsCylinderWhenPlacedAgain() {
        try (Game game = new Game(world)) {
            BlockPos pos = new BlockPos(2, 63, 0);
            // The stone under the machine gives the later "use 2 62 0" a face to place the machine
            // back on, and 100 ticks at 32 RPM leave the cylinder partly filled.
            game.run("/setblock 2 62 0 minecraft:stone", "/setblock 2 63 0 deepdiving:gas_compressor[facing=north]", "rpm 2 63 0 32",
                    "/item replace entity @s weapon.mainhand with deepdiving:advanced_diving_cylinder", "use 2 63 0", "slot 30 shift", "/tick step 100");
            CylinderSupply filling = CylinderItem.supply(((GasMachine) game.player().level().getBlockEntity(pos)).inventory.getStackInSlot(0));
            // Some gas went in, so the comparison after re-placing checks a non-empty supply.
            assertTrue(filling.remaining() > 0);
            // The wrench sits in the off hand so the main hand stays free, and sneaking makes the
            // use a pickup, which leaves air at the spot.
            game.run("/item replace entity @s weapon.offhand with create:wrench", "sneak on", "use 2 63 0", "sneak off");
            assertTrue(game.player().level().getBlockState(pos).isAir());
            game.run("use 2 62 0");
            GasMachine placed = (GasMachine) game.player().level().getBlockEntity(pos);
            // The machine placed again from the picked-up item holds a cylinder with the same mix
            // and amount as before the pickup.
            assertEquals(filling, CylinderItem.supply(placed.inventory.getStackInSlot(0)));
            // Standing on the spot for 20 ticks lets the player pick up the mined drop, which
            // should be exactly one compressor item.
            game.run("/item replace entity @s weapon.mainhand with iron_pickaxe", "mine 2 63 0", "/tp @s 2 63 0", "/tick step 20");
            assertEquals(1, game.player().getInventory().countItem(DeepDiving.COMPRESSOR.get().asItem()));
        }
    }

    @Test
    void d6SeparatorsAndBlenderMakeNitrox32FromCompressedAir() {
        try (Game game = new Game(world)) {
            // Each compressor sits at y 65 above a separator at y 64, and each separator is next
            // to a storage that is next to the blender at x 1.
            game.run("/setblock -1 65 0 deepdiving:gas_compressor[facing=north]", "/setblock 3 65 0 deepdiving:gas_compressor[facing=north]",
                    "/setblock -1 64 0 deepdiving:gas_separator[facing=south]", "/setblock 3 64 0 deepdiving:gas_separator[facing=south]",
                    "/setblock 0 64 0 deepdiving:gas_storage", "/setblock 2 64 0 deepdiving:gas_storage",
                    "/setblock 1 64 0 deepdiving:gas_blending_station[facing=north]");
            // All five powered machines run at 256 RPM, while the two storages get no rotation.
            for (String machine : new String[] {"-1 65 0", "3 65 0", "-1 64 0", "3 64 0", "1 64 0"}) {
                game.run("rpm " + machine + " 256");
            }
            game.run("/item replace entity @s weapon.mainhand with deepdiving:advanced_diving_cylinder", "use 1 64 0");
            // The Nitrox preset sets O2 32% and He 0%, which leaves N2 68%, and the screen gives a
            // depth range of 0 to 33 blocks; the whole screen text is the failure message.
            String blender = game.run("click Nitrox", "screen");
            assertTrue(blender.contains("[screen] O2 32%  -  +  He 0%  -  +\n[screen] N2 68%   Safe depth 0-33 blocks\n"), blender);
            // The cylinder goes into the blender, 600 ticks pass, and shift-clicking slot 1 moves
            // it back to the player, where the first CylinderItem found is the filled one.
            game.run("slot 30 shift", "/tick step 600", "slot 1 shift");
            ItemStack filled = game.player().getInventory().items.stream().filter(stack -> stack.getItem() instanceof CylinderItem)
                    .findFirst().orElseThrow();
            // A full 12000, the same capacity the compressor screen showed, and the supply is not
            // flagged.
            assertEquals(new CylinderSupply(GasMix.NITROX, 12_000, false), CylinderItem.supply(filled));
        }
    }
}
