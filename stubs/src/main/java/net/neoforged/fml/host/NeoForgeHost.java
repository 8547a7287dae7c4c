// The NeoForge stand-in's host: finds and constructs the @Mod classes as NeoForge does, posts the loading events, then runs the game.
package net.neoforged.fml.host;

import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Parameter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.GameHost;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class NeoForgeHost extends GameHost {
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();

    private NeoForgeHost(PrintStream console) {
        super(console);
    }

    public static void main(String[] args) throws IOException {
        start(Path.of(args.length > 0 && !args[0].isBlank() ? args[0] : "run/world"), System.out).console(System.in);
    }

    /** Loads the mods on the classpath (once per process), then starts a game on the given world folder. */
    public static NeoForgeHost start(Path world, PrintStream console) {
        loadMods();
        NeoForgeHost host = new NeoForgeHost(console);
        host.startServer(world);
        return host;
    }

    public static Map<String, ModContainer> mods() {
        return Collections.unmodifiableMap(MODS);
    }

    private static synchronized void loadMods() {
        if (!MODS.isEmpty()) {
            return;
        }
        try {
            List<ModScanner.ModFile> files = ModScanner.scan("META-INF/neoforge.mods.toml");
            for (ModScanner.ModFile file : files) {
                for (Class<?> type : file.annotated("Lnet/neoforged/fml/common/Mod;")) {
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod == null) {
                        continue;
                    }
                    ModContainer container = new ModContainer(mod.value(), BusBuilder.builder().build());
                    MODS.put(mod.value(), container);
                    subscribe(file, container);
                    construct(type, container);
                    System.out.println("Constructed mod " + mod.value());
                }
            }
            for (ModContainer container : MODS.values()) {
                container.getEventBus().post(new RegisterPayloadHandlersEvent());
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the mods", e);
        }
    }

    private static void subscribe(ModScanner.ModFile file, ModContainer container) throws ClassNotFoundException {
        for (Class<?> type : file.annotated("Lnet/neoforged/fml/common/EventBusSubscriber;")) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !List.of(subscriber.value()).contains(Dist.CLIENT)
                    || !(subscriber.modid().isEmpty() || subscriber.modid().equals(container.getModId()))) {
                continue;
            }
            (subscriber.bus() == EventBusSubscriber.Bus.MOD ? container.getEventBus() : NeoForge.EVENT_BUS).register(type);
        }
    }

    private static void construct(Class<?> type, ModContainer container) throws ReflectiveOperationException {
        Constructor<?> constructor = type.getConstructors()[0];
        List<Object> args = new ArrayList<>();
        for (Parameter parameter : constructor.getParameters()) {
            Class<?> wanted = parameter.getType();
            args.add(wanted == IEventBus.class ? container.getEventBus() : wanted == ModContainer.class ? container
                    : wanted == Dist.class ? Dist.CLIENT : null);
        }
        constructor.newInstance(args.toArray());
    }

    private static void post(Event event) {
        NeoForge.EVENT_BUS.post(event);
    }

    @Override
    protected void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        post(new RegisterCommandsEvent(dispatcher, Commands.CommandSelection.INTEGRATED));
    }

    @Override
    protected void loggedIn(ServerPlayer player) {
        PacketDistributor.connectedPlayer = player;
        post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    @Override
    protected void serverTick(boolean pre) {
    }

    @Override
    protected void stopped() {
        PacketDistributor.connectedPlayer = null;
    }

}
