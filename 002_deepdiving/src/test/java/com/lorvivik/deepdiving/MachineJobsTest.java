/*
 * Places each gas machine with /setblock, turns it with the host's rpm verb, and opens its menu by
 * using it. A cylinder is moved in by shift-clicking slot 30. Results are read both from the
 * screen text and directly from the GasMachine block entity. The compressor test also checks the
 * goggles HUD and that mining the block returns it as an item. The blender test fills its side
 * tanks through the NeoForge fluid capability.
 */
package com.lorvivik.deepdiving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.deepdiving.equipment.CylinderItem;
import com.lorvivik.deepdiving.gas.CylinderSupply;
import com.lorvivik.deepdiving.gas.GasMix;
import com.lorvivik.deepdiving.gas.Gases;
import com.lorvivik.deepdiving.machine.GasMachine;
import com.lorvivik.deepdiving.machine.MachineBlock;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The gas machines on the NeoForge host, turned by the host's rpm verb and worked through their menus. */
class MachineJobsTest {
    @TempDir
    Path world;

    @Test
    void d6CompressorAt32RpmFillsAnEmptyCylinderWithAir() {
        try (Game game = new Game(world)) {
            game.run("/give @s deepdiving:advanced_diving_cylinder", "/setblock 2 64 0 deepdiving:gas_compressor", "rpm 2 64 0 32",
                    "use 2 64 0", "slot 30 shift", "/tick step 200");
            // After 200 ticks at 32 RPM the cylinder holds 1280 of 12000 mB, and the machine's own
            // air reads empty.
            assertTrue(game.run("screen").contains("[screen] Running\n[screen] Rotation: 32 RPM\n[screen] Air: 0 mB\n[screen] Cylinder: 1280 / 12000"));
            GasMachine machine = (GasMachine) game.player().level().getBlockEntity(new BlockPos(2, 64, 0));
            // Slot 0 of the machine inventory holds the cylinder that the shift-click moved in.
            assertEquals(new CylinderSupply(GasMix.AIR, 1280, false), CylinderItem.supply(machine.inventory.getStackInSlot(0)));
            game.run("/item replace entity @s armor.head with create:goggles");
            // Yaw -90 faces +x, so from 0 63 0 the player looks at the compressor at 2 64 0, and
            // the goggles HUD shows the machine's name and state.
            assertTrue(game.run("/tp @s 0 63 0 -90 0", "hud").contains("[hud]       Gas Compressor\n[hud]   Running\n"));
            // Pitch -60 looks up and away from the block, so the HUD draws nothing.
            assertTrue(game.run("/tp @s 0 63 0 -90 -60", "hud").endsWith("[hud] no text is drawn"));
            // The block is mined with a pickaxe; standing on its spot for 20 ticks collects the
            // drop.
            game.run("/item replace entity @s weapon.mainhand with iron_pickaxe", "mine 2 64 0", "/tp @s 2 64 0", "/tick step 20");
            assertEquals(1, game.player().getInventory().countItem(DeepDiving.COMPRESSOR.get().asItem()));
        }
    }

    @Test
    void blenderNeedsSpeedPurgesAnotherMixAndBlendsNitroxFromItsTanks() {
        try (Game game = new Game(world)) {
            BlockPos pos = new BlockPos(0, 64, 2);
            game.run("/give @s deepdiving:advanced_diving_cylinder", "/deepdiving fill 21 0", "/setblock 0 64 2 deepdiving:gas_blending_station",
                    "rpm 0 64 2 8", "use 0 64 2", "click Nitrox", "slot 30 shift", "/tick step 10");
            // At 8 RPM the blender is below the speed its screen asks for, so nothing is blended
            // yet.
            assertTrue(game.run("screen").contains("[screen] Needs 16+ RPM\n"));
            Level level = game.player().level();
            // The inlet sides are found relative to the block's facing: the counter-clockwise side
            // takes oxygen and the clockwise side takes nitrogen.
            Direction front = level.getBlockState(pos).getValue(MachineBlock.HORIZONTAL_FACING);
            level.getCapability(Capabilities.FluidHandler.BLOCK, pos, front.getCounterClockWise())
                    .fill(new FluidStack(Gases.OXYGEN.source.get(), 1000), IFluidHandler.FluidAction.EXECUTE);
            level.getCapability(Capabilities.FluidHandler.BLOCK, pos, front.getClockWise())
                    .fill(new FluidStack(Gases.NITROGEN.source.get(), 1000), IFluidHandler.FluidAction.EXECUTE);
            game.run("rpm 0 64 2 32", "/tick step 10");
            // Nitrox is selected, but fill 21 0 left Air in the cylinder, so the station asks for
            // a purge first.
            assertTrue(game.run("screen").contains("[screen] Purge cylinder to change mixture\n"));
            game.run("click Purge", "/tick step 10");
            GasMachine machine = (GasMachine) level.getBlockEntity(pos);
            // Ten ticks after the purge the cylinder holds 64 mB of Nitrox, which is exactly the
            // 20 + 44 mB drawn from the two tanks below.
            assertEquals(new CylinderSupply(GasMix.NITROX, 64, false), CylinderItem.supply(machine.inventory.getStackInSlot(0)));
            assertEquals(1000 - 20, machine.tanks[1].getFluidAmount());
            assertEquals(1000 - 44, machine.tanks[2].getFluidAmount());
        }
    }
}
