// Stand-in for Minecraft's LocalPlayer: the client's player; what it is shown goes to the host's output.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.LoaderHooks;
import net.minecraft.server.level.ServerPlayer;

public class LocalPlayer extends AbstractClientPlayer {
    private final Consumer<String> output;
    public Input input = new Input();
    /** SRG twin of input (replaced together with it, on login) */
    public Input f_108618_ = input;
    private boolean wasSprinting;

    public LocalPlayer(ClientLevel level, GameProfile profile, Consumer<String> output) {
        super(level, profile);
        this.output = output;
    }

    /**
     * The input part of the client player's tick: the input is taken from the keys, the loader may change it, then sprinting
     * starts while the sprint key and forward are held and stops when forward is let go; a change is sent to the server's player.
     */
    public void aiStep() {
        input.tick(isCrouching(), 0.3F);
        LoaderHooks.get().movementInputUpdate(this, input);
        // Sprint starts without Minecraft's food, blindness and item-use checks.
        if (!isSprinting() && input.hasForwardImpulse() && Minecraft.getInstance().options.keySprint.isDown()) {
            setSprinting(true);
        } else if (isSprinting() && !input.hasForwardImpulse()) {
            setSprinting(false);
        }
        if (isSprinting() != wasSprinting && level() instanceof ClientLevel client) {
            ServerPlayer server = client.serverLevel().getServer().getPlayerList().getPlayer(getUUID());
            if (server != null) {
                server.setSprinting(isSprinting());
            }
            wasSprinting = isSprinting();
        }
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
