package com.lorvivik.deepdiving;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.host.ForgeHost;

/** The Forge host with Deep Diving, driven by typed lines as a player types them (the client's sounds are among them, as [sound] lines). */
final class Game implements AutoCloseable {
    final ForgeHost host;

    Game(Path world) {
        // The host's own console output goes to a null stream, so run() returns only what the
        // player was shown.
        host = ForgeHost.start(world, new PrintStream(OutputStream.nullOutputStream()));
    }

    /** Runs each line; answers everything the player was shown, one line per message. */
    String run(String... lines) {
        List<String> shown = new ArrayList<>();
        for (String line : lines) {
            shown.addAll(host.run(line));
        }
        return String.join("\n", shown);
    }

    /** Suits up as for a dive: Create helmet, a worn advanced cylinder filled with the mix, a regulator and a computer. */
    Game diver(int oxygen, int helium) {
        // The fill and the "use" both act on the cylinder just put in the main hand, so they must
        // come straight after that line.
        run("/item replace entity @s armor.head with create:copper_diving_helmet",
                "/item replace entity @s weapon.mainhand with deepdiving:advanced_diving_cylinder",
                "/deepdiving fill " + oxygen + " " + helium, "use",
                "/item replace entity @s hotbar.1 with deepdiving:diving_regulator",
                "/item replace entity @s hotbar.2 with deepdiving:diving_computer");
        // Returns this so a suited game can be opened in one step, as in new Game(world).diver(18,
        // 40).
        return this;
    }

    ServerPlayer player() {
        return host.player();
    }

    @Override
    public void close() {
        host.stop();
    }
}
