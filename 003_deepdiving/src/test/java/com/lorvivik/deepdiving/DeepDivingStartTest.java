/*
 * Starts a Forge host on a temporary world with output discarded. It checks that the mod is loaded
 * and that its items, blocks, block entity type, menu, creative tab, effect, fluid and Create
 * display source are registered under the mod's namespace, then that the reset command answers.
 * The host is stopped in finally, so a failed assertion still shuts it down.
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
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.host.ForgeHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeepDivingStartTest {
    /**
     * Builds a ResourceLocation in DeepDiving.MOD_ID's namespace for the given path.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation(DeepDiving.MOD_ID, path);
    }

    @Test
    void startRegistersTheModsContentOnForge(@TempDir Path world) {
        ForgeHost host = ForgeHost.start(world, new PrintStream(OutputStream.nullOutputStream()));
        try {
            assertTrue(ForgeHost.mods().containsKey("deepdiving"));
            assertInstanceOf(CylinderItem.class, BuiltInRegistries.ITEM.get(id("advanced_diving_cylinder")));
            assertInstanceOf(GuideLineItem.class, BuiltInRegistries.ITEM.get(id("lime_guide_line")));
            assertInstanceOf(MachineBlock.class, BuiltInRegistries.BLOCK.get(id("gas_blending_station")));
            // The registry entries are compared by equality with the values the mod's own
            // registration fields return, not just by class.
            assertEquals(DeepDiving.MACHINE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id("gas_machine")));
            assertEquals(DeepDiving.COMPUTER_MENU.get(), BuiltInRegistries.MENU.get(id("diving_computer")));
            assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(id("equipment")));
            assertTrue(BuiltInRegistries.MOB_EFFECT.containsKey(id("oxygen_toxicity")));
            assertTrue(BuiltInRegistries.FLUID.containsKey(id("flowing_helium")));
            // This lookup uses Create's own registry rather than a vanilla one.
            assertInstanceOf(GasDisplaySource.class, CreateBuiltInRegistries.DISPLAY_SOURCE.get(id("gas_status")));
            assertEquals(List.of("Diver physiology reset."), host.run("/deepdiving reset"));
        } finally {
            host.stop();
        }
    }
}
