/*
 * One NeoForgeHost is started on a temporary world. The test checks that both mods are loaded,
 * then looks up items, a block, the block entity type, menu, data component, creative tab, effect,
 * fluid, fluid type and Create display source by their DeepDiving.id keys. It ends with one
 * command to confirm the command tree answers. The finally block stops the host whether or not an
 * assertion fails.
 */
package com.lorvivik.deepdiving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.deepdiving.compat.GasDisplaySource;
import com.lorvivik.deepdiving.equipment.CylinderItem;
import com.lorvivik.deepdiving.guideline.GuideLineItem;
import com.lorvivik.deepdiving.machine.MachineBlock;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.fml.host.NeoForgeHost;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeepDivingStartTest {
    @Test
    void startRegistersTheModsContentBesideIlluminationApi(@TempDir Path world) {
        NeoForgeHost host = NeoForgeHost.start(world, new PrintStream(OutputStream.nullOutputStream()));
        try {
            assertTrue(NeoForgeHost.mods().keySet().containsAll(List.of("illuminationapi", "deepdiving")));
            // Each lookup must return the mod's own class, so a key bound to a plain item or block
            // fails the check.
            assertInstanceOf(CylinderItem.class, BuiltInRegistries.ITEM.get(DeepDiving.id("advanced_diving_cylinder")));
            assertInstanceOf(GuideLineItem.class, BuiltInRegistries.ITEM.get(DeepDiving.id("lime_guide_line")));
            assertInstanceOf(MachineBlock.class, BuiltInRegistries.BLOCK.get(DeepDiving.id("gas_blending_station")));
            // The mod's holders must give the same objects the registries return for these keys.
            assertEquals(DeepDiving.MACHINE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(DeepDiving.id("gas_machine")));
            assertEquals(DeepDiving.COMPUTER_MENU.get(), BuiltInRegistries.MENU.get(DeepDiving.id("diving_computer")));
            assertEquals(DeepDiving.SUPPLY.get(), BuiltInRegistries.DATA_COMPONENT_TYPE.get(DeepDiving.id("cylinder_supply")));
            assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(DeepDiving.id("equipment")));
            assertTrue(BuiltInRegistries.MOB_EFFECT.containsKey(DeepDiving.id("oxygen_toxicity")));
            assertTrue(BuiltInRegistries.FLUID.containsKey(DeepDiving.id("flowing_helium")));
            // The flowing fluid and the NeoForge fluid type are both checked, so each half of the
            // helium fluid registration is covered.
            assertTrue(NeoForgeRegistries.FLUID_TYPES.containsKey(DeepDiving.id("helium")));
            assertInstanceOf(GasDisplaySource.class, CreateBuiltInRegistries.DISPLAY_SOURCE.get(DeepDiving.id("gas_status")));
            assertEquals(List.of("Diver physiology reset."), host.run("/deepdiving reset"));
        } finally {
            host.stop();
        }
    }
}
