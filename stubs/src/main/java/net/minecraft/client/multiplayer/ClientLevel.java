// Stand-in for Minecraft's ClientLevel: the client's view of the server level's blocks.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(server.dimension(), true, server.sharedBlocks(), server.sharedBlockEntities());
        this.server = server;
    }

    /** The server level this client level shows (one process runs both). */
    public ServerLevel serverLevel() {
        return server;
    }

    /** The client's clock follows the server's. */
    @Override
    public long getGameTime() {
        // Read straight from the server, not set by time packets as in Minecraft.
        return server.getGameTime();
    }

    @Override
    public List<AbstractClientPlayer> m_6907_() {
        return players();
    }

    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : entities()) {
            if (entity instanceof AbstractClientPlayer player) {
                players.add(player);
            }
        }
        return players;
    }
}
