// Host program shared by the NeoForge and Forge stand-in loaders: one integrated server and client, one player in an ocean overworld, commands from standard input.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.SubtitleOverlay;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.AttributeCommand;
import net.minecraft.server.commands.EffectCommands;
import net.minecraft.server.commands.FillCommand;
import net.minecraft.server.commands.GiveCommand;
import net.minecraft.server.commands.ItemCommands;
import net.minecraft.server.commands.KillCommand;
import net.minecraft.server.commands.SetBlockCommand;
import net.minecraft.server.commands.SummonCommand;
import net.minecraft.server.commands.TeleportCommand;
import net.minecraft.server.commands.TickCommand;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public abstract class GameHost {
    public static final GameProfile PROFILE = new GameProfile(UUID.nameUUIDFromBytes("Diver".getBytes(StandardCharsets.UTF_8)), "Diver");

    /** The client's command dispatcher, which the loader fills through its client command registration event. */
    protected static final CommandDispatcher<CommandSourceStack> CLIENT_COMMANDS = new CommandDispatcher<>();

    private final PrintStream console;
    private final List<String> output = new ArrayList<>();
    private final PlayerActions actions = new PlayerActions(this);
    /** The player has subtitles on: each sound the client starts is printed as "[sound] …". */
    private final SubtitleOverlay subtitles = new SubtitleOverlay(this::print);
    protected MinecraftServer server;
    protected ServerPlayer player;

    protected GameHost(PrintStream console) {
        this.console = console;
    }

    /** The loader posts its command registration event. */
    protected abstract void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher);

    /** The loader connects the player and posts its login event. */
    protected abstract void loggedIn(ServerPlayer player);

    /** The loader posts its clone event for the player made anew after a death ({@code wasDeath}), then its respawn event. */
    protected abstract void respawned(ServerPlayer original, ServerPlayer player);

    /** The loader posts its client clone event: the client's player was replaced on respawn. */
    protected abstract void clientRespawned(LocalPlayer original, LocalPlayer player);

    /** The loader posts its server tick event, before ({@code pre}) or after the level ticks. */
    protected abstract void serverTick(boolean pre);

    /** The loader posts its server stopping events. */
    protected abstract void stopped();

    /** A command the client dispatcher knows runs there, as the loaders' ClientCommandHandler does; its answers reach the player's chat. */
    private boolean clientCommand(String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        if (CLIENT_COMMANDS.getRoot().getChild(command.split(" ", 2)[0]) == null) {
            return false;
        }
        CommandSourceStack source = player.createCommandSourceStack();
        try {
            CLIENT_COMMANDS.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
        return true;
    }

    /** The loader posts its client tick events, after the client's player follows the server's. */
    protected void clientTick() {
    }

    /** The key mappings the mods registered with the loader, which the "key" action presses. */
    protected List<KeyMapping> registeredKeyMappings() {
        return List.of();
    }

    /** The loader posts its logout events, before the world and the player are saved. */
    protected void loggingOut() {
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player() {
        return player;
    }

    protected void startServer(Path world) {
        server = new MinecraftServer(world, this::print);
        CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
        TickCommand.register(dispatcher);
        GiveCommand.register(dispatcher);
        ItemCommands.register(dispatcher);
        TeleportCommand.register(dispatcher);
        SetBlockCommand.register(dispatcher);
        FillCommand.register(dispatcher);
        SummonCommand.register(dispatcher);
        KillCommand.register(dispatcher);
        AttributeCommand.register(dispatcher);
        EffectCommands.register(dispatcher);
        registerCommands(dispatcher);
        player = new ServerPlayer(server, server.overworld(), PROFILE);
        player.setPos(0.5, 63.0, 0.5);
        server.getPlayerList().placeNewPlayer(player);
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.f_91073_ = minecraft.level = new ClientLevel(server.overworld());
        minecraft.particleEngine.setLevel(minecraft.level);
        joinClientPlayer(minecraft);
        minecraft.getSoundManager().addListener(subtitles);
        syncClientPlayer();
        loggedIn(player);
    }

    /**
     * The death screen's Respawn button, as PlayerList.respawn does it after a death: a new server player takes the dead one's
     * place and entity id at the world spawn (keeping nothing, as without keepInventory); then the client's player is replaced
     * likewise and the death screen closes.
     */
    void respawn() {
        if (!player.isDeadOrDying()) {
            throw new IllegalArgumentException("You are not dead");
        }
        ServerPlayer original = player;
        original.discard();
        server.getPlayerList().getPlayers().remove(original);
        player = new ServerPlayer(server, server.overworld(), PROFILE);
        player.setId(original.getId());
        // The game spreads a respawn around the world spawn by the spawnRadius rule; here the
        // player always lands at this point.
        player.setPos(0.5, 63.0, 0.5);
        server.getPlayerList().getPlayers().add(player);
        server.overworld().addFreshEntity(player);
        respawned(original, player);
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer local = minecraft.player;
        minecraft.level.entities().remove(local);
        minecraft.setScreen(null);
        joinClientPlayer(minecraft);
        syncClientPlayer();
        clientRespawned(local, minecraft.player);
    }

    /** As on login: the client's player is made, takes the server's entity id, its input comes from the keyboard, and it joins the client's level. */
    private void joinClientPlayer(Minecraft minecraft) {
        minecraft.f_91074_ = minecraft.player = new LocalPlayer(minecraft.level, PROFILE, this::print);
        minecraft.player.setId(player.getId());
        minecraft.player.input = minecraft.player.f_108618_ = new KeyboardInput(minecraft.options);
        minecraft.level.addFreshEntity(minecraft.player);
    }

    void print(String line) {
        output.add(line);
        console.println(line);
    }

    /**
     * Runs one line as the player types it: a /command (the client's, else the server's), or else a player action (see
     * PlayerActions); then the ticks it asked for. Answers what the player was shown meanwhile.
     */
    public List<String> run(String line) {
        int start = output.size();
        String text = line.strip();
        if (!text.isEmpty()) {
            if (!text.startsWith("/")) {
                actions.perform(text);
            } else if (!clientCommand(text)) {
                server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), text);
            }
            syncClientPlayer();
        }
        tick(server.takeRequestedTicks());
        return new ArrayList<>(output.subList(start, output.size()));
    }

    public void tick(int ticks) {
        // Client and server tick in lockstep here, one client tick after each server tick; in the
        // game they run on separate threads.
        for (int i = 0; i < ticks; i++) {
            serverTick(true);
            server.tickServer();
            serverTick(false);
            syncClientPlayer();
            clientTick();
            // The client's own tick: particles move and age, one-shot sounds end and tickable sounds tick.
            Minecraft.getInstance().particleEngine.tick();
            Minecraft.getInstance().getSoundManager().tick(false);
            actions.releaseKeys();
        }
    }

    private void syncClientPlayer() {
        LocalPlayer local = Minecraft.getInstance().player;
        local.setPos(player.position());
        local.setDeltaMovement(player.getDeltaMovement());
        local.setYRot(player.getYRot());
        local.setXRot(player.getXRot());
        // The client's player moves as the server's does each tick: its last position and its age follow.
        local.f_19854_ = local.xo = player.xo;
        local.yo = player.yo;
        local.f_19856_ = local.zo = player.zo;
        local.f_19797_ = local.tickCount = player.tickCount;
        // The server sends the slots that changed: the client's inventory shows copies of the server's stacks.
        Inventory from = player.getInventory();
        Inventory to = local.getInventory();
        for (int slot = 0; slot < from.getContainerSize(); slot++) {
            if (!ItemStack.matches(from.getItem(slot), to.getItem(slot))) {
                to.setItem(slot, from.getItem(slot).copy());
            }
        }
        to.selected = from.selected;
    }

    /** Saves the world and ends the game. */
    public void stop() {
        loggingOut();
        server.stopServer();
        stopped();
        Minecraft minecraft = Minecraft.getInstance();
        // Leaving the world closes the screen and lets go of the keys, so the next game starts without them.
        minecraft.setScreen(null);
        minecraft.getSoundManager().removeListener(subtitles);
        KeyMapping.releaseAll();
        minecraft.f_91073_ = minecraft.level = null;
        minecraft.f_91074_ = minecraft.player = null;
    }

    /** Reads lines from standard input until "stop" or its end; then stops the game. */
    protected void console(InputStream in) throws IOException {
        console.println("Ready: type a command per line, such as /tick step 20, or an action (use, mine, attack, sneak, hold, key, click, screen, close, slot, hud, tooltip, respawn, rpm);"
                + " \"stop\" saves and quits.");
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null && !line.strip().equals("stop")) {
            run(line);
        }
        stop();
    }
}
