// Stand-in for Minecraft's PlayerList: the players on the server, whose data is saved to <world>/playerdata/<uuid>.dat.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Path playerDir;

    public PlayerList(Path playerDir) {
        this.playerDir = playerDir;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** A player joins: its saved data, if any, is read into it first. */
    public void placeNewPlayer(ServerPlayer player) {
        load(player);
        players.add(player);
        player.level().addFreshEntity(player);
    }

    private void load(ServerPlayer player) {
        Path file = playerDir.resolve(player.getStringUUID() + ".dat");
        try {
            if (Files.exists(file)) {
                player.load(NbtIo.readCompressed(file));
            }
        } catch (IOException e) {
            // A read failure throws here, unlike Minecraft's PlayerDataStorage, which logs a
            // warning and lets the player join without saved data.
            throw new UncheckedIOException(e);
        }
    }

    /** Writes each player's data, as PlayerDataStorage.save does. */
    public void saveAll() {
        try {
            Files.createDirectories(playerDir);
            for (ServerPlayer player : players) {
                // Writes straight to the .dat file and throws on failure, unlike
                // PlayerDataStorage, which writes a temporary file first and logs failures.
                NbtIo.writeCompressed(player.saveWithoutId(new CompoundTag()), playerDir.resolve(player.getStringUUID() + ".dat"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
