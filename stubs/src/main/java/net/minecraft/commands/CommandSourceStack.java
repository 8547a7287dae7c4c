// Stand-in for Minecraft's CommandSourceStack: who runs a command, and where its answers go.
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Level and position are taken from the entity (else the overworld and the origin), whereas the
 * game's stack keeps its own.
 */
public class CommandSourceStack {
    private static final SimpleCommandExceptionType NOT_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw NOT_PLAYER.create();
    }

    public Entity getEntityOrException() throws CommandSyntaxException {
        if (entity != null) {
            return entity;
        }
        throw NOT_PLAYER.create();
    }

    public ServerLevel getLevel() {
        return entity != null && entity.level() instanceof ServerLevel level ? level : server.overworld();
    }

    public Vec3 getPosition() {
        return entity != null ? entity.position() : Vec3.ZERO;
    }

    /**
     * Every reply goes to server.showMessage and broadcast is ignored; the game answers the source
     * itself and, on broadcast, also informs operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        server.showMessage(message.get(), false);
    }

    public void sendFailure(Component message) {
        server.showMessage(Component.literal("").append(message).withStyle(ChatFormatting.RED), false);
    }

    public void sendSystemMessage(Component message) {
        server.showMessage(message, false);
    }

    public boolean m_6761_(int a0) {
        return hasPermission(a0);
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        return getPlayerOrException();
    }

    public void m_81352_(Component a0) {
        sendFailure(a0);
    }

    public void m_288197_(Supplier<Component> a0, boolean a1) {
        sendSuccess(a0, a1);
    }
}
