package com.lorvivik.deepdiving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.deepdiving.equipment.CylinderItem;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.neoforged.fml.host.NeoForgeHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs that reach the mod only through its mixins, which the host applies: breathing from the cylinder, and the vanilla symptoms. */
class DivingMixinsTest {
    @TempDir
    Path world;

    /** A diver 20 blocks down with a Create helmet, a regulator and a worn cylinder, filled with air or left empty. */
    private NeoForgeHost dive(boolean filled) {
        NeoForgeHost host = NeoForgeHost.start(world.resolve(filled ? "filled" : "empty"), new PrintStream(OutputStream.nullOutputStream()));
        host.run("/item replace entity @s armor.head with create:copper_diving_helmet");
        host.run("/give @s deepdiving:advanced_diving_cylinder");
        if (filled) {
            host.run("/deepdiving fill 21 0");
        }
        host.run("use");
        host.run("/give @s deepdiving:diving_regulator");
        host.run("/tp @s 0.5 43 0.5");
        return host;
    }

    @Test
    void theDiverBreathesFromTheCylinderThroughCreatesHelmetAndDrownsWithoutGas() {
        NeoForgeHost host = dive(true);
        try {
            ServerPlayer player = host.player();
            host.run("/tick step 600");
            assertEquals(player.getMaxAirSupply(), player.getAirSupply());
            double gas = CylinderItem.supply(player.getItemBySlot(EquipmentSlot.CHEST)).remaining();
            assertTrue(gas > 0.0 && gas < 12000.0, "gas left " + gas);
        } finally {
            host.stop();
        }
        host = dive(false);
        try {
            host.run("/tick step 100");
            assertEquals(200, host.player().getAirSupply());
        } finally {
            host.stop();
        }
    }

    @Test
    void hypoxiaReportsMiningFatigueThroughHasEffect() {
        NeoForgeHost host = dive(false);
        try {
            ServerPlayer player = host.player();
            assertFalse(player.hasEffect(MobEffects.DIG_SLOWDOWN));
            host.run("/tick step 400");
            assertTrue(player.hasEffect(MobEffects.DIG_SLOWDOWN));
            assertFalse(player.getActiveEffectsMap().containsKey(MobEffects.DIG_SLOWDOWN));
        } finally {
            host.stop();
        }
    }
}
