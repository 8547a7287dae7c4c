// Stand-in for Forge's NetworkHooks: opens a menu on the server and its copy, made from the extra data, on the client.
package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

public class NetworkHooks {
    /** The server makes the menu; the host's loader hooks then open the client's copy, read from the extra data. */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.level().isClientSide()) {
            return;
        }
        player.openMenu(containerSupplier, extraDataWriter::accept);
    }

    private NetworkHooks() {
    }
}
