// Stand-in for Minecraft's MinecraftServer: one overworld, its players, commands, ticks and saving to a world folder.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MinecraftServer {
    private final Path worldFolder;
    private final ServerLevel overworld;
    private final Commands commands = new Commands();
    private final PlayerList playerList;
    private final Consumer<String> output;
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private int tickCount;
    private int requestedTicks;

    public MinecraftServer(Path worldFolder, Consumer<String> output) {
        Bootstrap.bootStrap();
        this.worldFolder = worldFolder;
        this.output = output;
        this.overworld = new ServerLevel(this, Level.OVERWORLD, new DimensionDataStorage(worldFolder.resolve("data")));
        this.playerList = new PlayerList(worldFolder.resolve("playerdata"));
        overworld.loadBlocks();
    }

    public Path getWorldPath() {
        return worldFolder;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return dimension.equals(Level.OVERWORLD) ? overworld : null;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.of(overworld);
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    /** Runs a task on the server thread: the host has only that thread, so it runs at once. */
    public void execute(Runnable task) {
        task.run();
    }

    public Commands getCommands() {
        return commands;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public int getTickCount() {
        return tickCount;
    }

    public boolean isDedicatedServer() {
        return false;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4);
    }

    /** What the player is shown: chat and system lines as they are, the action bar marked as such. */
    public void showMessage(Component message, boolean actionBar) {
        output.accept(actionBar ? "[action bar] " + message.getString() : message.getString());
    }

    /** /tick step: the host runs these ticks once the command line is done. */
    public void requestTicks(int ticks) {
        requestedTicks += ticks;
    }

    public int takeRequestedTicks() {
        int ticks = requestedTicks;
        requestedTicks = 0;
        return ticks;
    }

    public void tickServer() {
        tickCount++;
        overworld.tick();
    }

    /** Saves the level's blocks, its saved data and the players. */
    public void saveAll() {
        overworld.saveBlocks();
        overworld.getDataStorage().save();
        playerList.saveAll();
    }

    public void stopServer() {
        saveAll();
        for (ServerPlayer player : playerList.getPlayers()) {
            // Players are discarded but stay in the list, unlike the game, which disconnects and
            // removes them.
            player.discard();
        }
    }

    public ServerAdvancementManager m_129889_() {
        return getAdvancements();
    }

    public ServerLevel m_129880_(ResourceKey<Level> a0) {
        return getLevel(a0);
    }
}
