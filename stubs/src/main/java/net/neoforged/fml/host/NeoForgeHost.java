// The NeoForge stand-in's host: finds and constructs the @Mod classes as NeoForge does, posts the loading events, then runs the game.
package net.neoforged.fml.host;

import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Parameter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.GameHost;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class NeoForgeHost extends GameHost {
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    private static final Map<ResourceLocation, LayeredDraw.Layer> GUI_LAYERS = new LinkedHashMap<>();

    private NeoForgeHost(PrintStream console) {
        super(console);
    }

    public static void main(String[] args) throws IOException {
        start(Path.of(args.length > 0 && !args[0].isBlank() ? args[0] : "run/world"), System.out).console(System.in);
    }

    /** Loads the mods on the classpath (once per process), then starts a game on the given world folder. */
    public static NeoForgeHost start(Path world, PrintStream console) {
        loadMods();
        net.minecraft.server.LoaderHooks.install(new NeoForgeHooks());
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
        // The mods' mixin configs (their [[mixins]] entries) apply as the classes load, through the agent that Java starts with.
        net.minecraft.server.mixin.MixinAgent.check();
        try {
            ModContainer neoforge = new ModContainer("neoforge", BusBuilder.builder().build());
            MODS.put("neoforge", neoforge);
            new NeoForgeMod(neoforge.getEventBus());
            // Create stands in as a library on the classpath, not a mods.toml mod: construct it here.
            ModContainer create = new ModContainer(com.simibubi.create.Create.ID, BusBuilder.builder().build());
            MODS.put(create.getModId(), create);
            new com.simibubi.create.Create(create.getEventBus(), create);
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
            for (Registry<?> registry : registrationOrder()) {
                postModBus(new RegisterEvent(registry.key(), registry));
            }
            postModBus(new RegisterPayloadHandlersEvent());
            postModBus(new RegisterCapabilitiesEvent());
            postModBus(new RegisterClientExtensionsEvent());
            postModBus(new RegisterKeyMappingsEvent(KEY_MAPPINGS));
            postModBus(new RegisterColorHandlersEvent.Item(new HashMap<>()));
            postModBus(new RegisterClientReloadListenersEvent(new ArrayList<>()));
            postModBus(new RegisterGuiLayersEvent(GUI_LAYERS));
            postModBus(new EntityRenderersEvent.RegisterRenderers(new HashMap<>()));
            // There is no GL context, so no player renderers exist to add layers to.
            postModBus(new EntityRenderersEvent.AddLayers(Map.of()));
            postModBus(new FMLCommonSetupEvent());
            postModBus(new FMLClientSetupEvent());
            postModBus(new RegisterMenuScreensEvent());
            post(new RegisterClientCommandsEvent(CLIENT_COMMANDS));
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the mods", e);
        }
    }

    private static void postModBus(Event event) {
        for (ModContainer container : MODS.values()) {
            container.getEventBus().post(event);
        }
    }

    /**
     * Every registry, in an order where an entry only needs earlier ones: first the other vanilla registries, then fluid types,
     * fluids, blocks, entity types, items, block entity types and menus, then third-party registries, creative tabs last.
     */
    private static List<Registry<?>> registrationOrder() {
        List<ResourceKey<?>> chain = List.of(NeoForgeRegistries.FLUID_TYPES.key(), Registries.FLUID, Registries.BLOCK, Registries.ENTITY_TYPE,
                Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.MENU);
        List<Registry<?>> vanilla = new ArrayList<>();
        List<Registry<?>> others = new ArrayList<>();
        for (Registry<?> registry : BuiltInRegistries.all()) {
            ResourceKey<?> key = registry.key();
            if (!chain.contains(key) && !key.equals(Registries.CREATIVE_MODE_TAB)) {
                (key.location().getNamespace().equals("minecraft") ? vanilla : others).add(registry);
            }
        }
        List<Registry<?>> ordered = new ArrayList<>(vanilla);
        for (ResourceKey<?> key : chain) {
            ordered.add(BuiltInRegistries.all().stream().filter(registry -> registry.key().equals(key)).findFirst().orElseThrow());
        }
        ordered.addAll(others);
        ordered.add(BuiltInRegistries.CREATIVE_MODE_TAB);
        return ordered;
    }

    /** The key mappings the mods registered. */
    public static List<KeyMapping> keyMappings() {
        return Collections.unmodifiableList(KEY_MAPPINGS);
    }

    /** The HUD layers the mods registered, in drawing order. */
    static Collection<LayeredDraw.Layer> guiLayers() {
        return Collections.unmodifiableCollection(GUI_LAYERS.values());
    }

    @Override
    protected List<KeyMapping> registeredKeyMappings() {
        return keyMappings();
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
        // Takes the first public constructor and fills each parameter by type: the mod's bus, its
        // container, Dist.CLIENT, or null for anything else, where NeoForge refuses a constructor
        // with other parameter types.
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
    protected void respawned(ServerPlayer original, ServerPlayer player) {
        PacketDistributor.connectedPlayer = player;
        // wasDeath is always true here, where NeoForge passes false when the player comes back
        // from the End.
        post(new PlayerEvent.Clone(player, original, true));
        post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    @Override
    protected void clientRespawned(LocalPlayer original, LocalPlayer player) {
        post(new ClientPlayerNetworkEvent.Clone(original, player));
    }

    @Override
    protected void serverTick(boolean pre) {
        // The haveTime supplier always answers true here, where NeoForge passes the server's own
        // time check.
        post(pre ? new ServerTickEvent.Pre(() -> true, server) : new ServerTickEvent.Post(() -> true, server));
    }

    @Override
    protected void clientTick() {
        post(new ClientTickEvent.Pre());
        // The client's player takes its input from the keys held; NeoForge's movement input event is posted there.
        Minecraft.getInstance().player.aiStep();
        post(new ClientTickEvent.Post());
    }


    @Override
    protected void loggingOut() {
        post(new ClientPlayerNetworkEvent.LoggingOut(Minecraft.getInstance().player));
        post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }

    @Override
    protected void stopped() {
        PacketDistributor.connectedPlayer = null;
        post(new ServerStoppedEvent(server));
    }

}
