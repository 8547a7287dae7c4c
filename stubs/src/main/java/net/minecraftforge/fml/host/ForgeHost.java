// The Forge stand-in's host: finds and constructs the @Mod classes as Forge does, posts the loading events, then runs the game.
package net.minecraftforge.fml.host;

import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.GameHost;
import net.minecraft.server.LoaderHooks;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingBreatheEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.LoadingModList;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.neoforged.fml.host.ModScanner;

/**
 * Unlike Forge's loader, every step runs on one thread and always as the client dist. Subscribers
 * must list CLIENT, client setup follows common setup in the same process, and server and client
 * player events are both posted on the one Forge bus.
 */
public final class ForgeHost extends GameHost {
    private static final Pattern DISPLAY_NAME = Pattern.compile("displayName\\s*=\\s*\"([^\"]+)\"");
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    private static final Map<ResourceLocation, IGuiOverlay> GUI_OVERLAYS = new LinkedHashMap<>();

    private ForgeHost(PrintStream console) {
        super(console);
    }

    public static void main(String[] args) throws IOException {
        start(Path.of(args.length > 0 && !args[0].isBlank() ? args[0] : "run/world"), System.out).console(System.in);
    }

    /** Loads the mods on the classpath (once per process), then starts a game on the given world folder. */
    public static ForgeHost start(Path world, PrintStream console) {
        loadMods();
        LoaderHooks.install(new Hooks());
        ForgeHost host = new ForgeHost(console);
        host.startServer(world);
        return host;
    }

    /** The constructed mods by id, Forge itself first. */
    public static Map<String, ModContainer> mods() {
        return Collections.unmodifiableMap(MODS);
    }

    /** The key mappings the mods registered. */
    public static List<KeyMapping> keyMappings() {
        return Collections.unmodifiableList(KEY_MAPPINGS);
    }

    @Override
    protected List<KeyMapping> registeredKeyMappings() {
        return keyMappings();
    }

    private static synchronized void loadMods() {
        if (!MODS.isEmpty()) {
            return;
        }
        // The mods' mixin configs (MixinConfigs in their manifests) apply as the classes load, through the agent that Java starts with.
        net.minecraft.server.mixin.MixinAgent.check();
        try {
            List<ModScanner.ModFile> files = ModScanner.scan("META-INF/mods.toml");
            List<ModInfo> infos = new ArrayList<>(List.of(new ModInfo("minecraft", "Minecraft"), new ModInfo("forge", "Forge"),
                    new ModInfo(com.simibubi.create.Create.ID, "Create")));
            for (ModScanner.ModFile file : files) {
                Matcher name = DISPLAY_NAME.matcher(file.toml());
                infos.add(new ModInfo(file.modId(), name.find() ? name.group(1) : file.modId()));
            }
            LoadingModList.of(infos);
            ModList.of(infos);
            ForgeRegistries.init();
            construct(ForgeMod.class, infos.get(1), null);
            // Create stands in as a library on the classpath, not a mods.toml mod: construct it here.
            construct(com.simibubi.create.Create.class, infos.get(2), null);
            for (ModScanner.ModFile file : files) {
                for (Class<?> type : file.annotated("Lnet/minecraftforge/fml/common/Mod;")) {
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null) {
                        construct(type, infos.stream().filter(info -> info.getModId().equals(mod.value())).findFirst()
                                .orElse(new ModInfo(mod.value(), mod.value())), file);
                    }
                }
            }
            for (Registry<?> registry : registrationOrder()) {
                postModBus(new RegisterEvent(registry.key(), registry));
            }
            postModBus(new RegisterKeyMappingsEvent(KEY_MAPPINGS));
            postModBus(new RegisterColorHandlersEvent.Item(new HashMap<>()));
            postModBus(new RegisterClientReloadListenersEvent(new ArrayList<>()));
            postModBus(new RegisterGuiOverlaysEvent(GUI_OVERLAYS));
            postSetup(FMLCommonSetupEvent::new);
            postSetup(FMLClientSetupEvent::new);
            postModBus(new EntityRenderersEvent.RegisterRenderers(new HashMap<>()));
            // There is no GL context, so no player renderers exist to add layers to.
            postModBus(new EntityRenderersEvent.AddLayers(Map.of()));
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the mods", e);
        }
    }

    /** Constructs a mod with its bus serving FMLJavaModLoadingContext, then registers its @Mod.EventBusSubscriber classes, as FMLModContainer does. */
    private static void construct(Class<?> type, ModInfo info, ModScanner.ModFile file) throws ReflectiveOperationException {
        ModContainer container = new ModContainer(info, new EventBus());
        MODS.put(info.getModId(), container);
        ModLoadingContext context = ModLoadingContext.get();
        context.setActiveContainer(container);
        try {
            type.getDeclaredConstructor().newInstance();
            if (file != null) {
                subscribe(file, container);
            }
        } catch (InvocationTargetException e) {
            // Forge gathers a failing constructor into a ModLoadingException with other loading
            // errors; here the first failure throws IllegalStateException and stops loading the
            // rest.
            throw new IllegalStateException("Failed to create mod instance. ModID: " + info.getModId() + ", class " + type.getName(), e.getCause());
        } finally {
            context.setActiveContainer(null);
        }
        System.out.println("Constructed mod " + info.getModId());
    }

    private static void subscribe(ModScanner.ModFile file, ModContainer container) throws ClassNotFoundException {
        for (Class<?> type : file.annotated("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;")) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null) {
                continue;
            }
            Mod owner = type.getAnnotation(Mod.class);
            String modId = !subscriber.modid().isEmpty() ? subscriber.modid() : owner != null ? owner.value() : container.getModId();
            if (modId.equals(container.getModId()) && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                subscriber.bus().bus().get().register(type);
            }
        }
    }

    /** Vanilla registries in the game's order, then the others by name, as Forge's GameData posts them. */
    private static List<Registry<?>> registrationOrder() {
        List<Registry<?>> vanilla = new ArrayList<>();
        List<Registry<?>> others = new ArrayList<>();
        for (Registry<?> registry : BuiltInRegistries.all()) {
            (registry.key().location().getNamespace().equals("minecraft") ? vanilla : others).add(registry);
        }
        others.sort(Comparator.comparing(registry -> registry.key().location().toString()));
        vanilla.addAll(others);
        return vanilla;
    }

    /** Posts one event on every mod bus in mod order, each with its mod active. */
    private static void postModBus(Event event) {
        for (ModContainer container : MODS.values()) {
            postModBus(container, event);
        }
    }

    private static void postModBus(ModContainer container, Event event) {
        ModLoadingContext.get().setActiveContainer(container);
        try {
            container.getEventBus().post(event);
        } finally {
            ModLoadingContext.get().setActiveContainer(null);
        }
    }

    /** Posts a setup event to each mod, then runs the work they enqueued, in order. */
    private static void postSetup(BiFunction<ModContainer, Executor, Event> factory) {
        // Forge dispatches these events to mods in parallel; here each mod gets the event in turn
        // on this thread. The work they enqueue is only collected, then run afterwards in enqueue
        // order.
        List<Runnable> work = new ArrayList<>();
        for (ModContainer container : MODS.values()) {
            postModBus(container, factory.apply(container, work::add));
        }
        work.forEach(Runnable::run);
    }

    private static void post(Event event) {
        MinecraftForge.EVENT_BUS.post(event);
    }

    @Override
    protected void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        ServerLifecycleHooks.handleServerAboutToStart(server);
        post(new RegisterCommandsEvent(dispatcher, Commands.CommandSelection.INTEGRATED));
    }

    @Override
    protected void loggedIn(ServerPlayer player) {
        post(new PlayerEvent.PlayerLoggedInEvent(player));
        post(new ClientPlayerNetworkEvent.LoggingIn(Minecraft.getInstance().player));
        post(new RegisterClientCommandsEvent(CLIENT_COMMANDS));
    }

    @Override
    protected void respawned(ServerPlayer original, ServerPlayer player) {
        post(new PlayerEvent.Clone(player, original, true));
        post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    @Override
    protected void clientRespawned(LocalPlayer original, LocalPlayer player) {
        post(new ClientPlayerNetworkEvent.Clone(original, player));
    }

    @Override
    protected void serverTick(boolean pre) {
        post(new TickEvent.ServerTickEvent(pre ? TickEvent.Phase.START : TickEvent.Phase.END, () -> true, server));
    }

    @Override
    protected void clientTick() {
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        // The client's player takes its input from the keys held; Forge's movement input event is posted there.
        Minecraft.getInstance().player.aiStep();
        post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }


    @Override
    protected void loggingOut() {
        post(new ClientPlayerNetworkEvent.LoggingOut(Minecraft.getInstance().player));
        post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }

    @Override
    protected void stopped() {
        ServerLifecycleHooks.handleServerStopped(server);
    }

    /** Where the game's classes call into Forge: the events of ForgeEventFactory and ForgeHooks, and the client side of opening a menu. */
    private static final class Hooks extends LoaderHooks {
        private final ForgeGui gui = new ForgeGui(Minecraft.getInstance());

        /** ForgeGui.render: RenderGuiEvent.Pre, then each registered overlay in order, then RenderGuiEvent.Post. */
        @Override
        public void renderGui(GuiGraphics graphics, DeltaTracker deltaTracker) {
            float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, partialTick))) {
                return;
            }
            // Forge wraps each overlay in RenderGuiOverlayEvent.Pre and Post and skips a cancelled
            // one; here every registered overlay is drawn with no per-overlay event.
            for (IGuiOverlay overlay : GUI_OVERLAYS.values()) {
                overlay.render(gui, graphics, partialTick, graphics.guiWidth(), graphics.guiHeight());
            }
            post(new RenderGuiEvent.Post(graphics, partialTick));
        }

        @Override
        public SoundInstance playSound(SoundInstance sound) {
            PlaySoundEvent event = new PlaySoundEvent(sound);
            post(event);
            return event.getSound();
        }

        @Override
        public void playerTick(Player player, boolean pre) {
            post(new TickEvent.PlayerTickEvent(pre ? TickEvent.Phase.START : TickEvent.Phase.END, player));
        }

        @Override
        public void movementInputUpdate(Player player, Input input) {
            post(new MovementInputUpdateEvent(player, input));
        }

        @Override
        public Breath breathe(LivingEntity entity, boolean canBreathe, int consumeAir, int refillAir) {
            LivingBreatheEvent event = new LivingBreatheEvent(entity, canBreathe, consumeAir, refillAir);
            post(event);
            return new Breath(event.canBreathe(), event.getConsumeAirAmount(), event.getRefillAirAmount());
        }

        @Override
        public float incomingDamage(LivingEntity entity, DamageSource source, float amount) {
            LivingHurtEvent event = new LivingHurtEvent(entity, source, amount);
            return MinecraftForge.EVENT_BUS.post(event) ? -1.0F : event.getAmount();
        }

        @Override
        public InteractionResult rightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitResult) {
            PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hitResult);
            return MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult() : null;
        }

        @Override
        public boolean breakBlock(ServerPlayer player, BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
            return MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.BlockEvent.BreakEvent(player.level(), pos, state, player));
        }

        @Override
        public InteractionResult rightClickItem(Player player, InteractionHand hand) {
            PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
            return MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult() : null;
        }
    }
}
