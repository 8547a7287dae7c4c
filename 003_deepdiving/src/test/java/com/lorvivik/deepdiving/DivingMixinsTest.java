/*
 * Runs two Game sessions in separate subfolders of the temporary world. One has a cylinder filled
 * to 21%; the other has the gear from EMPTY_CYLINDER with no fill command. After tick steps, each
 * test compares player values and checks for mining fatigue.
 */
package com.lorvivik.deepdiving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.deepdiving.equipment.CylinderItem;

import java.nio.file.Path;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** On the Forge host: breathing from the cylinder through Create's helmet, and the vanilla symptoms, reach the mod only through its mixins. */
class DivingMixinsTest {
    /**
     * Equips Create's copper helmet, gives and uses an advanced cylinder without any fill command,
     * then gives a regulator.
     */
    private static final String[] EMPTY_CYLINDER = {"/item replace entity @s armor.head with create:copper_diving_helmet",
            "/give @s deepdiving:advanced_diving_cylinder", "use", "/give @s deepdiving:diving_regulator"};

    @TempDir
    Path world;

    @Test
    void theDiverBreathesFromTheCylinderThroughCreatesHelmetAndDrownsWithoutGas() {
        try (Game game = new Game(world.resolve("filled")).diver(21, 0)) {
            game.run("/tp @s 0.5 43 0.5", "/tick step 600");
            // After 600 ticks, the two player values compared must match. The cylinder must have
            // been drawn on: strictly above empty and below the full 12000.
            assertEquals(game.player().m_6062_(), game.player().m_20146_());
            double gas = CylinderItem.supply(game.player().m_6844_(EquipmentSlot.CHEST)).remaining();
            assertTrue(gas > 0.0 && gas < 12000.0, "gas left " + gas);
        }
        try (Game game = new Game(world.resolve("empty"))) {
            game.run(EMPTY_CYLINDER);
            game.run("/effect give @s minecraft:water_breathing", "/tp @s 0.5 43 0.5", "/tick step 100");
            // With water breathing, the empty-cylinder diver keeps the values equal. Once the
            // effect is cleared, 100 ticks later the second value must read exactly 200.
            assertEquals(game.player().m_6062_(), game.player().m_20146_());
            game.run("/effect clear @s", "/tick step 100");
            assertEquals(200, game.player().m_20146_());
        }
    }

    @Test
    void hypoxiaReportsMiningFatigueThroughHasEffect() {
        try (Game game = new Game(world)) {
            game.run(EMPTY_CYLINDER);
            game.run("/tp @s 0.5 43 0.5");
            // Mining fatigue is absent on arrival. After 400 ticks on the empty cylinder, the
            // effect check must report it.
            assertFalse(game.player().m_21023_(MobEffects.f_19599_));
            game.run("/tick step 400");
            assertTrue(game.player().m_21023_(MobEffects.f_19599_));
        }
    }
}
