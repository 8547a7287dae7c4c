/*
 * Checks the rules around how 003 stores and carries its state. These are the cylinder supply read
 * from item NBT, capped to capacity and reset when malformed, the diver snapshot that reaches the
 * client and a sediment pulse refused before sending, the two registered config specs and their
 * effect on depth and alarms, and the placed cylinder block. The config test changes static
 * DivingConfig values that outlive its Game, so it restores their defaults in a finally block.
 * Other tests read and edit item tags directly to probe how CylinderItem.supply handles bad data.
 */
package com.lorvivik.deepdiving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.deepdiving.client.ClientRegistration;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.diving.DiverService;
import com.lorvivik.deepdiving.equipment.CylinderBlockEntity;
import com.lorvivik.deepdiving.equipment.CylinderItem;
import com.lorvivik.deepdiving.gas.CylinderSupply;
import com.lorvivik.deepdiving.gas.GasMix;
import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.network.SedimentPulse;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.host.ForgeHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Where 003 differs from 002: NBT cylinder supply, SimpleChannel packets, ForgeConfigSpec, the placed cylinder block. */
class RulesTest {
    /**
     * Each test gets its own empty world folder.
     */
    @TempDir
    Path world;

    @Test
    void cylinderSupplyIsReadFromItemNbtCappedAndRejectedWhenMalformed() {
        try (Game game = new Game(world)) {
            // Fill sets 40% oxygen and 20% helium, and the emergency cylinder's 2000 is what the
            // next assert expects.
            game.run("/item replace entity @s weapon.mainhand with deepdiving:emergency_air_cylinder", "/deepdiving fill 40 20");
            ItemStack stack = game.player().getMainHandItem();
            // The asserts below change this compound in place and read the stack again, so supply
            // reads the stack's current tag on every call.
            CompoundTag supply = stack.m_41783_().m_128469_("deepdiving_supply");
            assertEquals(new CylinderSupply(new GasMix(40, 20), 2_000, false), CylinderItem.supply(stack));
            supply.m_128347_("remaining", 50_000.0);
            // A stored 50000 reads back as 2000, capped to the emergency cylinder's capacity.
            assertEquals(2_000, CylinderItem.supply(stack).remaining());
            supply.m_128469_("mix").m_128405_("helium", 70);
            // Helium 70 plus the stored oxygen 40 makes 110%, so the whole supply falls back to
            // air with nothing left.
            assertEquals(new CylinderSupply(GasMix.AIR, 0, false), CylinderItem.supply(stack));
            // A regulator carries no supply tag and reads as empty.
            assertEquals(0, CylinderItem.supply(new ItemStack(DeepDiving.REGULATOR.get())).remaining());
        }
    }

    @Test
    void simpleChannelCarriesEverySnapshotFieldAndRejectsABadPulse() {
        // A mix of 18% oxygen and 40% helium, then a dive to y 20 with 20 ticks so that a snapshot
        // is sent.
        try (Game game = new Game(world).diver(18, 40)) {
            game.run("/tp @s 0 20 0", "/tick step 20");
            // The client's last received snapshot carries every field of the server-side diver
            // state, paired with true.
            assertEquals(DivingPackets.Snapshot.of(DiverService.state(game.player()), true), ClientRegistration.snapshot);
            SedimentPulse bad = new SedimentPulse(DeepDiving.id("overworld"), BlockPos.ZERO, true, 5.0F);
            // An intensity of 5.0 is refused by sendToPlayer with this exact message instead of
            // being sent.
            assertEquals("Invalid Deep Diving sediment intensity",
                    assertThrows(IllegalArgumentException.class, () -> DivingPackets.sendToPlayer(game.player(), bad)).getMessage());
        }
    }

    @Test
    void forgeConfigSpecsAreRegisteredAndReadByTheJobs() {
        try (Game game = new Game(world)) {
            // Both specs are registered, SERVER first and CLIENT second.
            assertEquals(List.of(ModConfig.Type.SERVER, ModConfig.Type.CLIENT),
                    ForgeHost.mods().get(DeepDiving.MOD_ID).getConfigs().stream().map(ModConfig::getType).toList());
            // With 20 blocks per atmosphere, the status line below expects depth 28.4 at y 33, and
            // 1 + 28.4 / 20 gives 2.42 atm.
            DivingConfig.BLOCKS_PER_ATM.set(20.0);
            String muted = game.run("/item replace entity @s armor.head with create:copper_diving_helmet",
                    "/item replace entity @s weapon.mainhand with deepdiving:diving_computer", "use", "click SND", "/tp @s 0 33 0", "/tick step 20");
            assertTrue(game.run("/deepdiving status").startsWith("Depth 28.4 | 2.42 atm"));
            // Clicking SND turns COMPUTER_ALARMS off, so the dive plays no pling.
            assertTrue(!muted.contains("[sound] minecraft:block.note_block.pling") && !DivingConfig.COMPUTER_ALARMS.get(), "muted " + muted);
            String alarm = game.run("/tp @s 0 64 0", "/tick step 20", "click 2", "/tp @s 0 33 0", "/tick step 20");
            // After surfacing and clicking 2 on the computer, the same dive plays the pling, which
            // the failure message calls the no-supply alarm; the player wears no cylinder here.
            assertTrue(alarm.contains("[sound] minecraft:block.note_block.pling"), "no-supply alarm " + alarm);
        } finally {
            // The config values are static and this test changed them, so resetting them here
            // keeps later tests on the defaults even when an assert fails.
            DivingConfig.BLOCKS_PER_ATM.set(DivingConfig.BLOCKS_PER_ATM.getDefault());
            DivingConfig.COMPUTER_ALARMS.set(DivingConfig.COMPUTER_ALARMS.getDefault());
        }
    }

    @Test
    void placedCylinderIsWaterloggedKeepsItsStackInNbtAndSneakPickupStows() {
        try (Game game = new Game(world)) {
            // Fill 32 and 0 gives the Nitrox mix the asserts below expect, and using the block at
            // 1 0 0 places the cylinder above it at 1 1 0.
            game.run("/tp @s 0 1 0", "/item replace entity @s weapon.mainhand with deepdiving:advanced_diving_cylinder",
                    "/deepdiving fill 32 0", "use 1 0 0");
            BlockPos pos = new BlockPos(1, 1, 0);
            BlockState state = game.player().level().getBlockState(pos);
            assertTrue(state.getValue(BlockStateProperties.WATERLOGGED) && state.getFluidState().is(Fluids.WATER));
            CylinderBlockEntity placed = (CylinderBlockEntity) game.player().level().getBlockEntity(pos);
            // A fresh block entity loaded from the placed one's saved tag gets back the full
            // Nitrox supply.
            CylinderBlockEntity loaded = new CylinderBlockEntity(pos, state);
            loaded.m_142466_(placed.m_187482_());
            assertEquals(new CylinderSupply(GasMix.NITROX, 12_000, false), CylinderItem.supply(loaded.item()));
            CompoundTag wrongKind = new CompoundTag();
            // The "cylinder" entry holds an emergency cylinder instead of an advanced one.
            wrongKind.m_128365_("cylinder", new ItemStack(DeepDiving.EMERGENCY.get()).m_41739_(new CompoundTag()));
            loaded.m_142466_(wrongKind);
            // Loading the wrong kind leaves a bare advanced cylinder with no tag, so the earlier
            // Nitrox is dropped as well.
            assertTrue(loaded.item().is(DeepDiving.ADVANCED.get()) && !loaded.item().m_41782_());
            // A sneaking use takes the cylinder into the main hand, not the chest slot, with its
            // supply whole, and the water stays at the spot.
            game.run("sneak on", "use 1 1 0", "sneak off");
            assertTrue(game.player().getItemBySlot(EquipmentSlot.CHEST).isEmpty());
            assertEquals(new CylinderSupply(GasMix.NITROX, 12_000, false), CylinderItem.supply(game.player().getMainHandItem()));
            assertTrue(game.player().level().getFluidState(pos).is(Fluids.WATER));
            // Placing it again and mining it drops a stack that still carries the full supply.
            game.run("use 1 0 0", "mine 1 1 0");
            ItemStack dropped = ((ItemEntity) game.player().level().entities().stream().filter(ItemEntity.class::isInstance).findFirst().orElseThrow()).getItem();
            assertEquals(new CylinderSupply(GasMix.NITROX, 12_000, false), CylinderItem.supply(dropped));
        }
    }
}
