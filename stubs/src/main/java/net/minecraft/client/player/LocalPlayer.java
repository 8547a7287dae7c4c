// Stand-in for Minecraft's LocalPlayer: the client's player; what it is shown goes to the host's output.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class LocalPlayer extends AbstractClientPlayer {
    private final Consumer<String> output;
    public Input input = new Input();
    /** SRG twin of input (never replaced) */
    public Input f_108618_ = input;

    public LocalPlayer(ClientLevel level, GameProfile profile, Consumer<String> output) {
        super(level, profile);
        this.output = output;
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        output.accept(actionBar ? "[action bar] " + message.getString() : message.getString());
    }

    @Override
    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    /** Closes the open menu on the server (its player closes it, as for the close packet), then here. */
    @Override
    public void closeContainer() {
        if (level() instanceof ClientLevel client) {
            ServerPlayer server = client.serverLevel().getServer().getPlayerList().getPlayer(getUUID());
            if (server != null && server.hasContainerOpen()) {
                server.closeContainer();
            }
        }
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }
}
