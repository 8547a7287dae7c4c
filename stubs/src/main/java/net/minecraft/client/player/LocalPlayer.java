// Stand-in for Minecraft's LocalPlayer: the client's player; what it is shown goes to the host's output.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.function.Consumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    private final Consumer<String> output;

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
}
