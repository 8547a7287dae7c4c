package com.lorvivik.deepdiving;

import com.lorvivik.deepdiving.diving.DiverService;
import com.lorvivik.deepdiving.physiology.DiverState;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.host.NeoForgeHost;

/** The NeoForge host with Deep Diving, driven by typed lines as a player types them (the client's sounds are among them, as [sound] lines). */
final class Game implements AutoCloseable {
    final NeoForgeHost host;

    Game(Path world) {
        // Host output goes to a discarded stream, so only what run returns is seen.
        host = NeoForgeHost.start(world, new PrintStream(OutputStream.nullOutputStream()));
    }

    /** Runs each line; answers everything the player was shown, one line per message. */
    String run(String... lines) {
        List<String> shown = new ArrayList<>();
        for (String line : lines) {
            // Each input line can show several messages. They are kept in input order.
            shown.addAll(host.run(line));
        }
        return String.join("\n", shown);
    }

    /** Suits up: Create helmet, a worn advanced cylinder filled with the mix, a regulator and a computer in the hotbar's last slots. */
    Game diver(int oxygen, int helium) {
        // The cylinder is filled while held, and the following "use" wears it. Only then are the
        // regulator and computer put in hotbar 7 and 8.
        run("/item replace entity @s armor.head with create:copper_diving_helmet",
                "/item replace entity @s weapon.mainhand with deepdiving:advanced_diving_cylinder",
                "/deepdiving fill " + oxygen + " " + helium, "use",
                "/item replace entity @s hotbar.7 with deepdiving:diving_regulator",
                "/item replace entity @s hotbar.8 with deepdiving:diving_computer");
        return this;
    }

    ServerPlayer player() {
        return host.player();
    }

    DiverState state() {
        return DiverService.state(player());
    }

    @Override
    public void close() {
        host.stop();
    }
}
