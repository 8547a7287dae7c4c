/*
 * Registers this Forge mod's content and starts its gameplay services. The static fields give each
 * content kind a deferred register and fill it with suppliers, in declaration order. The suppliers
 * run only after the constructor attaches the registers to the mod event bus. That is why a
 * supplier can call get() on an entry declared above it, but a field initializer must not. The
 * constructor also loads the server and client configs, sets up packets and subscribes the service
 * classes to the Forge bus. The common-setup listener then links the gas machine to Create's
 * display-source lookup on the main thread.
 */
package com.lorvivik.deepdiving;

import com.lorvivik.deepdiving.compat.GasDisplaySource;
import com.lorvivik.deepdiving.compat.PressureCompatibility;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.diving.BreathingBubbleService;
import com.lorvivik.deepdiving.diving.DepthHoldService;
import com.lorvivik.deepdiving.diving.DiverService;
import com.lorvivik.deepdiving.diving.FinsService;
import com.lorvivik.deepdiving.diving.SnorkelService;
import com.lorvivik.deepdiving.diving.TreadingService;
import com.lorvivik.deepdiving.equipment.CylinderBlock;
import com.lorvivik.deepdiving.equipment.CylinderBlockEntity;
import com.lorvivik.deepdiving.equipment.CylinderItem;
import com.lorvivik.deepdiving.equipment.DiveKnifeItem;
import com.lorvivik.deepdiving.equipment.DivingComputerItem;
import com.lorvivik.deepdiving.equipment.DivingFinsItem;
import com.lorvivik.deepdiving.equipment.DivingLampItem;
import com.lorvivik.deepdiving.equipment.DivingLampService;
import com.lorvivik.deepdiving.equipment.LampLightBlock;
import com.lorvivik.deepdiving.equipment.SnorkelMaskItem;
import com.lorvivik.deepdiving.gas.Gases;
import com.lorvivik.deepdiving.guideline.GuideLineInteraction;
import com.lorvivik.deepdiving.guideline.GuideLineItem;
import com.lorvivik.deepdiving.guideline.GuideNodeBlock;
import com.lorvivik.deepdiving.guideline.GuideNodeBlockEntity;
import com.lorvivik.deepdiving.machine.GasMachine;
import com.lorvivik.deepdiving.machine.MachineBlock;
import com.lorvivik.deepdiving.menu.ComputerMenu;
import com.lorvivik.deepdiving.menu.MachineMenu;
import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.physiology.DivingEffects;
import com.lorvivik.deepdiving.sediment.SedimentService;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;

import java.util.EnumMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Entry point. Registries, creative tab, config, and the gameplay services.
 */
@Mod(DeepDiving.MOD_ID)
public final class DeepDiving {

    public static final String MOD_ID = "deepdiving";

    // ------------------------------------------------------------------ registries

    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(Registries.f_256913_, MOD_ID);

    /**
     * Static fields initialize top to bottom, so these registers must stay above every field or
     * method that calls register on them, or that call would hit a null.
     */
    public static final DeferredRegister<Block> BLOCKS =
        DeferredRegister.create(Registries.f_256747_, MOD_ID);

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(Registries.f_256922_, MOD_ID);

    public static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(Registries.f_256798_, MOD_ID);

    /**
     * The creative tab is not kept in a field; it is registered in the static block below.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
        DeferredRegister.create(Registries.f_279569_, MOD_ID);

    /** Create's display-source registry. */
    public static final DeferredRegister<DisplaySource> DISPLAY_SOURCES =
        DeferredRegister.create(CreateBuiltInRegistries.DISPLAY_SOURCE.m_123023_(), MOD_ID);

    // ------------------------------------------------------------------ items

    /** The placeable block of each cylinder. */
    public static final RegistryObject<CylinderBlock> ADVANCED_BLOCK =
        cylinderBlock("advanced_diving_cylinder");
    /**
     * The three cylinder blocks are registered before their items because each item supplier reads
     * its block's get(); like every supplier here, that call runs only during registry events,
     * after the block entry is filled.
     */
    public static final RegistryObject<CylinderBlock> HIGH_CAPACITY_BLOCK =
        cylinderBlock("high_capacity_diving_cylinder");
    public static final RegistryObject<CylinderBlock> EMERGENCY_BLOCK =
        cylinderBlock("emergency_air_cylinder");

    /**
     * The three cylinder kinds share CylinderItem and differ only in the two numbers and the flag
     * passed here; only the emergency cylinder passes true. No BlockItem is registered for
     * cylinder blocks, since these items carry the same names and their blocks.
     */
    public static final RegistryObject<CylinderItem> ADVANCED = ITEMS.register(
        "advanced_diving_cylinder",
        () -> new CylinderItem(ADVANCED_BLOCK.get(), new Item.Properties(),
            12_000, 12.0, false));

    public static final RegistryObject<CylinderItem> HIGH_CAPACITY = ITEMS.register(
        "high_capacity_diving_cylinder",
        () -> new CylinderItem(HIGH_CAPACITY_BLOCK.get(), new Item.Properties(),
            24_000, 21.0, false));

    public static final RegistryObject<CylinderItem> EMERGENCY = ITEMS.register(
        "emergency_air_cylinder",
        () -> new CylinderItem(EMERGENCY_BLOCK.get(), new Item.Properties(),
            2_000, 12.0, true));

    /**
     * Unlike the other plain items, the regulator passes m_41487_(1) to its properties.
     */
    public static final RegistryObject<Item> REGULATOR = ITEMS.register(
        "diving_regulator", () -> new Item(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<DivingComputerItem> COMPUTER = ITEMS.register(
        "diving_computer", () -> new DivingComputerItem(new Item.Properties()));

    public static final RegistryObject<DivingLampItem> LAMP = ITEMS.register(
        "diving_lamp", () -> new DivingLampItem(new Item.Properties()));

    public static final RegistryObject<Item> HELIUM_CARTRIDGE = ITEMS.register(
        "helium_cartridge", () -> new Item(new Item.Properties()));

    public static final RegistryObject<DivingFinsItem> FINS = ITEMS.register(
        "diving_fins", () -> new DivingFinsItem(new Item.Properties()));

    public static final RegistryObject<SnorkelMaskItem> SNORKEL_MASK = ITEMS.register(
        "snorkeling_mask", () -> new SnorkelMaskItem(new Item.Properties()));

    public static final RegistryObject<DiveKnifeItem> KNIFE = ITEMS.register(
        "dive_knife", () -> new DiveKnifeItem(new Item.Properties()));

    // ------------------------------------------------------------------ guide lines

    /** The peg a guide line is tied to. */
    public static final RegistryObject<GuideNodeBlock> GUIDE_NODE = BLOCKS.register(
        "guide_node",
        () -> new GuideNodeBlock(BlockBehaviour.Properties.m_284310_()
            .m_60978_(1.0F).m_60918_(SoundType.f_56743_).m_60955_()));

    /** One guide line item per dye colour. */
    public static final EnumMap<DyeColor, RegistryObject<GuideLineItem>> GUIDE_LINES = registerLines();

    /**
     * The guide node's BlockItem is registered here because this method runs while GUIDE_LINES
     * initializes, which comes after GUIDE_NODE has been assigned.
     */
    private static EnumMap<DyeColor, RegistryObject<GuideLineItem>> registerLines() {
        ITEMS.register("guide_node", () -> new BlockItem(GUIDE_NODE.get(), new Item.Properties()));

        EnumMap<DyeColor, RegistryObject<GuideLineItem>> result = new EnumMap<>(DyeColor.class);

        // One item per DyeColor constant, each named from the colour's m_41065_() string plus
        // "_guide_line". The enhanced-for variable is a fresh effectively-final value each pass,
        // so each supplier captures its own colour.
        for (DyeColor color : DyeColor.values()) {
            result.put(color, ITEMS.register(color.m_41065_() + "_guide_line",
                () -> new GuideLineItem(new Item.Properties(), color)));
        }
        // EnumMap iterates in enum declaration order, so the creative tab lists guide lines in
        // DyeColor order.
        return result;
    }

    // ------------------------------------------------------------------ surface machinery

    public static final RegistryObject<MachineBlock> COMPRESSOR =
        machine("gas_compressor", MachineBlock.Kind.COMPRESSOR);
    public static final RegistryObject<MachineBlock> SEPARATOR =
        machine("gas_separator", MachineBlock.Kind.SEPARATOR);
    public static final RegistryObject<MachineBlock> BLENDER =
        machine("gas_blending_station", MachineBlock.Kind.BLENDER);
    public static final RegistryObject<MachineBlock> STORAGE =
        machine("gas_storage", MachineBlock.Kind.STORAGE);

    /** Light block used by the diving lamp. */
    public static final RegistryObject<LampLightBlock> LAMP_LIGHT = BLOCKS.register(
        "diving_lamp_light",
        () -> new LampLightBlock(BlockBehaviour.Properties.m_284310_()
            .m_60910_().m_60955_().m_280170_().m_222994_()
            .m_60953_(LightBlock.f_153659_)
            .m_60978_(-1.0F)
            .m_60971_((state, level, pos) -> false)));

    /**
     * Registers only the block; the matching item is the CylinderItem of the same name declared
     * above.
     */
    private static RegistryObject<CylinderBlock> cylinderBlock(String name) {
        return BLOCKS.register(name,
            () -> new CylinderBlock(BlockBehaviour.Properties.m_284310_()
                .m_60978_(1.5F).m_60918_(SoundType.f_154663_).m_60955_()));
    }

    /**
     * Registers a machine block and a same-named BlockItem, and returns the block handle. All four
     * kinds share MachineBlock and differ only in the Kind they pass.
     */
    private static RegistryObject<MachineBlock> machine(String name, MachineBlock.Kind kind) {
        RegistryObject<MachineBlock> block = BLOCKS.register(name,
            () -> new MachineBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_152504_)
                .m_60978_(3.5F).m_60999_().m_60955_(), kind));
        // block.get() sits inside the supplier because it may run only after the block registry
        // event has filled the entry.
        ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }

    /**
     * One block entity type serves all four machine blocks, so GasMachine must work for every
     * Kind. The block list must include any new machine block, or that block gets no GasMachine
     * entity.
     */
    public static final RegistryObject<BlockEntityType<GasMachine>> MACHINE =
        BLOCK_ENTITIES.register("gas_machine",
            () -> BlockEntityType.Builder
                .m_155273_(GasMachine::new,
                    COMPRESSOR.get(), SEPARATOR.get(), BLENDER.get(), STORAGE.get())
                .m_58966_(null));

    /**
     * IForgeMenuType.create builds a menu type whose client-side factory also receives an extra
     * data buffer, so MachineMenu::new must match that three-argument form.
     */
    public static final RegistryObject<MenuType<MachineMenu>> MACHINE_MENU =
        MENUS.register("gas_machine", () -> IForgeMenuType.create(MachineMenu::new));

    /**
     * Valid only for GUIDE_NODE; guide line items are not blocks and have no block entity.
     */
    public static final RegistryObject<BlockEntityType<GuideNodeBlockEntity>> GUIDE_NODE_ENTITY =
        BLOCK_ENTITIES.register("guide_node",
            () -> BlockEntityType.Builder
                .m_155273_(GuideNodeBlockEntity::new, GUIDE_NODE.get())
                .m_58966_(null));

    /** One block entity type shared by all three cylinder blocks. */
    public static final RegistryObject<BlockEntityType<CylinderBlockEntity>> PLACED_CYLINDER =
        BLOCK_ENTITIES.register("placed_cylinder",
            () -> BlockEntityType.Builder
                .m_155273_(CylinderBlockEntity::new,
                    ADVANCED_BLOCK.get(), HIGH_CAPACITY_BLOCK.get(), EMERGENCY_BLOCK.get())
                .m_58966_(null));

    /**
     * Built with the plain MenuType constructor, so ComputerMenu::new takes no extra buffer,
     * unlike the machine menu.
     */
    public static final RegistryObject<MenuType<ComputerMenu>> COMPUTER_MENU =
        MENUS.register("diving_computer",
            () -> new MenuType<>(ComputerMenu::new, FeatureFlags.f_244332_));

    /**
     * Gets a game link only in setup, where it is paired with the MACHINE block entity type.
     */
    public static final RegistryObject<GasDisplaySource> GAS_STATUS =
        DISPLAY_SOURCES.register("gas_status", GasDisplaySource::new);

    static {
        // Runs during class initialization, after every field above is assigned. The display
        // lambda runs only when the tab is built, by which time every get() below resolves.
        TABS.register("equipment",
            () -> CreativeModeTab.builder()
                .m_257941_(Component.m_237115_("itemGroup.deepdiving"))
                .m_257737_(() -> new ItemStack(COMPUTER.get()))
                .m_257501_((parameters, output) -> {
                    // The order of these calls is the order entries go to output. The lamp light
                    // block, which has no item, is not listed.
                    output.m_246326_(COMPRESSOR.get());
                    output.m_246326_(SEPARATOR.get());
                    output.m_246326_(BLENDER.get());
                    output.m_246326_(STORAGE.get());
                    output.m_246326_(HELIUM_CARTRIDGE.get());
                    output.m_246326_(REGULATOR.get());
                    output.m_246326_(ADVANCED.get());
                    output.m_246326_(HIGH_CAPACITY.get());
                    output.m_246326_(EMERGENCY.get());
                    output.m_246326_(COMPUTER.get());
                    output.m_246326_(LAMP.get());
                    output.m_246326_(FINS.get());
                    output.m_246326_(SNORKEL_MASK.get());
                    output.m_246326_(KNIFE.get());
                    output.m_246326_(GUIDE_NODE.get());
                    // Adds all guide line items in DyeColor order.
                    for (RegistryObject<GuideLineItem> line : GUIDE_LINES.values()) output.m_246326_(line.get());
                })
                .m_257652_());
    }

    /**
     * Forge builds this class once while loading mods, and each register must be attached to the
     * mod bus here, before registry events fire. A register not attached here leaves its
     * RegistryObjects empty, and their get() calls fail.
     */
    public DeepDiving() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(bus);
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
        MENUS.register(bus);
        TABS.register(bus);
        DISPLAY_SOURCES.register(bus);
        // Gases and DivingEffects keep their own registers and attach them to the same bus.
        Gases.register(bus);
        DivingEffects.REGISTRY.register(bus);
        DivingPackets.register();
        // setup runs on the mod bus's common-setup event, after registries are filled, so it may
        // call get() on any entry.
        bus.addListener(this::setup);

        ModLoadingContext ctx = ModLoadingContext.get();
        // Server and client settings are separate config types, each backed by its own spec in
        // DivingConfig.
        ctx.registerConfig(ModConfig.Type.SERVER, DivingConfig.SERVER);
        ctx.registerConfig(ModConfig.Type.CLIENT, DivingConfig.CLIENT);

        // Gameplay services listen on the forge bus.
        MinecraftForge.EVENT_BUS.register(DiverService.class);
        // Passing a Class subscribes its static @SubscribeEvent methods to the game-wide Forge
        // bus, not the mod bus.
        MinecraftForge.EVENT_BUS.register(DepthHoldService.class);
        MinecraftForge.EVENT_BUS.register(DivingLampService.class);
        MinecraftForge.EVENT_BUS.register(FinsService.class);
        MinecraftForge.EVENT_BUS.register(SnorkelService.class);
        MinecraftForge.EVENT_BUS.register(TreadingService.class);
        MinecraftForge.EVENT_BUS.register(BreathingBubbleService.class);
        MinecraftForge.EVENT_BUS.register(SedimentService.class);
        // DiveKnifeItem is both a registered item and a Forge-bus listener, so its event handlers
        // are static.
        MinecraftForge.EVENT_BUS.register(DiveKnifeItem.class);
        MinecraftForge.EVENT_BUS.register(GuideLineInteraction.class);
    }

    /**
     * Common setup can run in parallel with other mods, so the shared-state work below is queued
     * to run later on the main thread.
     */
    private void setup(final FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            // Makes the gas-status source available for every GasMachine, across all four machine
            // kinds.
            DisplaySource.BY_BLOCK_ENTITY.add(MACHINE.get(), GAS_STATUS.get());

            // Runs only after the registries are filled, in the same queued task as the display
            // link.
            PressureCompatibility.discover();
        });
    }

    /**
     * Builds a location in this mod's namespace, so id("gas_machine") gives
     * deepdiving:gas_machine.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }
}
