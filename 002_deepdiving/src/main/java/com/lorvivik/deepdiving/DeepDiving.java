/*
 * Content registration runs in two stages. Class initialization fills the deferred registers with
 * lazy suppliers in declaration order. The constructor then attaches each register to the mod
 * event bus, registers both config specs, and subscribes the static gameplay listener classes. A
 * supplier that calls another holder's get() depends on the registry order in which blocks come
 * before items and block entities. The capability and common-setup listeners run later, after the
 * holders have resolved, and link the shared machine block entity to its ports and to the Create
 * display source.
 */
package com.lorvivik.deepdiving;

import com.lorvivik.deepdiving.compat.DeepSeasCompatibility;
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
import com.lorvivik.deepdiving.gas.CylinderSupply;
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

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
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
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

// The mod's entrypoint: registers all content (items, blocks, block entities, menus, creative tab, Create display
// sources) and wires up networking/capabilities/setup. Behaviour lives in the diving/gas/machine/etc. packages.
@Mod(DeepDiving.MOD_ID)
public final class DeepDiving {
	/**
	 * Namespace for every register below and for id(), so all entries end up as deepdiving:<name>.
	 */
	public static final String MOD_ID = "deepdiving";
	/**
	 * Each register only queues entries; nothing reaches the game registries until its
	 * register(bus) call in the constructor.
	 */
	public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);
	public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MOD_ID);
	public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MOD_ID);
	public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, MOD_ID);
	public static final DeferredRegister<DataComponentType<?>> COMPONENTS = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, MOD_ID);
	public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MOD_ID);
	/**
	 * Keyed on Create's display source registry, so this register fails to build if Create's
	 * registry classes are absent.
	 */
	public static final DeferredRegister<DisplaySource> DISPLAY_SOURCES = DeferredRegister.create(CreateBuiltInRegistries.DISPLAY_SOURCE.key(), MOD_ID);

	/**
	 * Persistent makes the supply save with the item stack; networkSynchronized reuses the same
	 * codec over a byte buffer so clients see the value too.
	 */
	public static final DeferredHolder<DataComponentType<?>, DataComponentType<CylinderSupply>> SUPPLY = COMPONENTS.register("cylinder_supply", () -> DataComponentType.<CylinderSupply>builder()
			.persistent(CylinderSupply.CODEC)
			.networkSynchronized(ByteBufCodecs.fromCodec(CylinderSupply.CODEC))
			.build());

	// Cylinders exist as both placeable blocks and items.
	public static final DeferredHolder<Block, CylinderBlock> ADVANCED_BLOCK = cylinderBlock("advanced_diving_cylinder");
	public static final DeferredHolder<Block, CylinderBlock> HIGH_CAPACITY_BLOCK = cylinderBlock("high_capacity_diving_cylinder");
	public static final DeferredHolder<Block, CylinderBlock> EMERGENCY_BLOCK = cylinderBlock("emergency_air_cylinder");
	/**
	 * Each cylinder item resolves its block holder inside the supplier, which only works because
	 * blocks register before items; only the emergency cylinder passes true as the last argument.
	 */
	public static final DeferredHolder<Item, CylinderItem> ADVANCED = ITEMS.register("advanced_diving_cylinder", () -> new CylinderItem(ADVANCED_BLOCK.get(), new Item.Properties(), 12000, 12.0, false));
	public static final DeferredHolder<Item, CylinderItem> HIGH_CAPACITY = ITEMS.register("high_capacity_diving_cylinder", () -> new CylinderItem(HIGH_CAPACITY_BLOCK.get(), new Item.Properties(), 24000, 21.0, false));
	public static final DeferredHolder<Item, CylinderItem> EMERGENCY = ITEMS.register("emergency_air_cylinder", () -> new CylinderItem(EMERGENCY_BLOCK.get(), new Item.Properties(), 2000, 12.0, true));
	/**
	 * Stacks to one, unlike the helium cartridge below, which keeps the default stack size.
	 */
	public static final DeferredHolder<Item, Item> REGULATOR = ITEMS.registerSimpleItem("diving_regulator", new Item.Properties().stacksTo(1));
	public static final DeferredHolder<Item, DivingComputerItem> COMPUTER = ITEMS.register("diving_computer", () -> new DivingComputerItem(new Item.Properties()));

	public static final DeferredHolder<Item, DivingLampItem> LAMP = ITEMS.register("diving_lamp", () -> new DivingLampItem(new Item.Properties()));
	public static final DeferredHolder<Item, Item> HELIUM_CARTRIDGE = ITEMS.registerSimpleItem("helium_cartridge");
	public static final DeferredHolder<Item, DivingFinsItem> FINS = ITEMS.register("diving_fins", () -> new DivingFinsItem(new Item.Properties()));

	public static final DeferredHolder<Item, SnorkelMaskItem> SNORKEL_MASK = ITEMS.register("snorkeling_mask", () -> new SnorkelMaskItem(new Item.Properties()));
	public static final DeferredHolder<Item, DiveKnifeItem> KNIFE = ITEMS.register("dive_knife", () -> new DiveKnifeItem(new Item.Properties()));

	// Guide nodes and their dye-coloured lines, one line item per dye colour.
	public static final DeferredHolder<Block, GuideNodeBlock> GUIDE_NODE = BLOCKS.register("guide_node", () -> new GuideNodeBlock(BlockBehaviour.Properties.of().strength(1f).sound(SoundType.METAL).noOcclusion()));
	/**
	 * Static fields initialize in textual order, so GUIDE_NODE must stay declared above this line:
	 * registerLines hands that holder to the block item registration.
	 */
	public static final EnumMap<DyeColor, DeferredHolder<Item, GuideLineItem>> GUIDE_LINES = registerLines();

	/**
	 * Registers the guide node's block item first, so it precedes the line items in item
	 * registration order, then one line item per dye.
	 */
	private static EnumMap<DyeColor, DeferredHolder<Item, GuideLineItem>> registerLines() {
		ITEMS.registerSimpleBlockItem("guide_node", GUIDE_NODE);
		EnumMap<DyeColor, DeferredHolder<Item, GuideLineItem>> result = new EnumMap<>(DyeColor.class);

		for (DyeColor color : DyeColor.values()) {
			// The loop variable is a fresh effectively-final value each iteration, so each
			// supplier keeps its own colour; for RED the name becomes red_guide_line.
			result.put(color, ITEMS.register(color.getName() + "_guide_line", () -> new GuideLineItem(new Item.Properties(), color)));
		}

		// EnumMap iterates in DyeColor ordinal order, which fixes the order the creative tab lists
		// the lines in.
		return result;
	}

	// Gas machines share one block entity type; the lamp light is the invisible light block placed by the diving lamp.
	public static final DeferredHolder<Block, MachineBlock> COMPRESSOR = machine("gas_compressor", MachineBlock.Kind.COMPRESSOR);
	public static final DeferredHolder<Block, MachineBlock> SEPARATOR = machine("gas_separator", MachineBlock.Kind.SEPARATOR);
	public static final DeferredHolder<Block, MachineBlock> BLENDER = machine("gas_blending_station", MachineBlock.Kind.BLENDER);
	public static final DeferredHolder<Block, MachineBlock> STORAGE = machine("gas_storage", MachineBlock.Kind.STORAGE);
	/**
	 * Light level comes from the vanilla light block's emission function applied to the state;
	 * strength -1 makes it unbreakable, and no block item is registered for it.
	 */
	public static final DeferredHolder<Block, LampLightBlock> LAMP_LIGHT = BLOCKS.register("diving_lamp_light", () -> new LampLightBlock(BlockBehaviour.Properties.of().noCollission().noOcclusion().replaceable().noLootTable().lightLevel(LightBlock.LIGHT_EMISSION).strength(-1f).isViewBlocking((state, level, pos) -> false)));
	/**
	 * One block entity type is valid on all four machine blocks, so GasMachine has to tell the
	 * kinds apart through its block; null means no data fixer type.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GasMachine>> MACHINE = BLOCK_ENTITIES.register("gas_machine", () -> BlockEntityType.Builder.of(GasMachine::new, COMPRESSOR.get(), SEPARATOR.get(), BLENDER.get(), STORAGE.get()).build(null));
	/**
	 * IMenuTypeExtension builds the client menu from extra data in a buffer sent when the menu
	 * opens, unlike the computer menu, which uses a plain MenuType.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> MACHINE_MENU = MENUS.register("gas_machine", () -> IMenuTypeExtension.create(MachineMenu::new));

	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GuideNodeBlockEntity>> GUIDE_NODE_ENTITY = BLOCK_ENTITIES.register("guide_node", () -> BlockEntityType.Builder.of(GuideNodeBlockEntity::new, GUIDE_NODE.get()).build(null));
	/**
	 * Only the three cylinder blocks may hold this entity; a new cylinder block must be added here
	 * as well.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CylinderBlockEntity>> PLACED_CYLINDER = BLOCK_ENTITIES.register("placed_cylinder", () -> BlockEntityType.Builder.of(CylinderBlockEntity::new, ADVANCED_BLOCK.get(), HIGH_CAPACITY_BLOCK.get(), EMERGENCY_BLOCK.get()).build(null));

	// Diving computer menu and the Create display source for gas machine status.
	public static final DeferredHolder<MenuType<?>, MenuType<ComputerMenu>> COMPUTER_MENU = MENUS.register("diving_computer", () -> new MenuType<>(ComputerMenu::new, FeatureFlags.DEFAULT_FLAGS));
	/**
	 * Registered here but only bound to the machine block entity in setup, once holders resolve.
	 */
	public static final DeferredHolder<DisplaySource, GasDisplaySource> GAS_STATUS = DISPLAY_SOURCES.register("gas_status", GasDisplaySource::new);

	static {
		// Registered from a static block since no field keeps the holder; the icon supplier
		// creates its stack lazily, and blocks passed to accept rely on having a registered block
		// item.
		TABS.register("equipment", () -> CreativeModeTab.builder().title(Component.translatable("itemGroup.deepdiving")).icon(() -> new ItemStack(COMPUTER.get())).displayItems((parameters, output) -> {
			output.accept(COMPRESSOR.get());
			output.accept(SEPARATOR.get());
			output.accept(BLENDER.get());
			output.accept(STORAGE.get());
			output.accept(HELIUM_CARTRIDGE.get());
			output.accept(REGULATOR.get());
			output.accept(ADVANCED.get());
			output.accept(HIGH_CAPACITY.get());
			output.accept(EMERGENCY.get());
			output.accept(COMPUTER.get());
			output.accept(LAMP.get());
			output.accept(FINS.get());

			// Snorkeling Content
			output.accept(SNORKEL_MASK.get());

			// Dive Knife Item
			output.accept(KNIFE.get());

			// Guide lines Content
			output.accept(GUIDE_NODE.get());
			// Adds every dye's line after the guide node, in dye ordinal order.
			for (DeferredHolder<Item, GuideLineItem> line : GUIDE_LINES.values()) output.accept(line.get());

		}).build());
	}

	/**
	 * Registers only the block, because each cylinder's item is a CylinderItem registered
	 * separately rather than a simple block item.
	 */
	private static DeferredHolder<Block, CylinderBlock> cylinderBlock(String name) {
		return BLOCKS.register(name, () -> new CylinderBlock(BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.COPPER).noOcclusion()));
	}

	/**
	 * Starts from copper block properties, then overrides strength, requires the correct tool for
	 * drops, and disables occlusion; the kind is passed straight to MachineBlock.
	 */
	private static DeferredHolder<Block, MachineBlock> machine(String name, MachineBlock.Kind kind) {
		DeferredBlock<MachineBlock> block = BLOCKS.register(name, () -> new MachineBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.COPPER_BLOCK).strength(3.5f).requiresCorrectToolForDrops().noOcclusion(), kind));
		ITEMS.registerSimpleBlockItem(name, block);
		return block;
	}

	/**
	 * Each DeferredRegister must be attached here on the mod bus, or its queued entries are never
	 * registered.
	 */
	public DeepDiving(IEventBus bus, ModContainer container) {
		ITEMS.register(bus);
		BLOCKS.register(bus);
		BLOCK_ENTITIES.register(bus);
		MENUS.register(bus);
		COMPONENTS.register(bus);
		TABS.register(bus);
		DISPLAY_SOURCES.register(bus);
		// Gases and DivingEffects keep their own registers, which are attached to the same bus.
		Gases.register(bus);
		DivingEffects.REGISTRY.register(bus);
		// The listener's parameter type decides which mod-bus event it receives.
		bus.addListener(DivingPackets::register);
		bus.addListener(this::capabilities);
		bus.addListener(this::setup);

		// The server spec is loaded per world and the client spec per game client.
		container.registerConfig(ModConfig.Type.SERVER, DivingConfig.SERVER);
		container.registerConfig(ModConfig.Type.CLIENT, DivingConfig.CLIENT);

		// Registering Class objects subscribes only their static @SubscribeEvent methods on the
		// game event bus.
		NeoForge.EVENT_BUS.register(DiverService.class);
		NeoForge.EVENT_BUS.register(DepthHoldService.class);
		NeoForge.EVENT_BUS.register(DivingLampService.class);
		NeoForge.EVENT_BUS.register(FinsService.class);
		NeoForge.EVENT_BUS.register(SnorkelService.class);
		NeoForge.EVENT_BUS.register(TreadingService.class);
		NeoForge.EVENT_BUS.register(BreathingBubbleService.class);
		NeoForge.EVENT_BUS.register(SedimentService.class);
		NeoForge.EVENT_BUS.register(DiveKnifeItem.class);
		NeoForge.EVENT_BUS.register(GuideLineInteraction.class);
	}

	/**
	 * Both capabilities are answered by the machine block entity per queried side; the direction
	 * can be null for side-less queries.
	 */
	private void capabilities(RegisterCapabilitiesEvent e) {
		e.registerBlockEntity(Capabilities.ItemHandler.BLOCK, MACHINE.get(), (blockEntity, direction) -> blockEntity.itemPort(direction));
		e.registerBlockEntity(Capabilities.FluidHandler.BLOCK, MACHINE.get(), (blockEntity, direction) -> blockEntity.fluidPort(direction));
	}

	/**
	 * enqueueWork defers the body to the main thread, since common setup listeners run in parallel
	 * across mods and these calls touch shared registries.
	 */
	private void setup(FMLCommonSetupEvent e) {
		e.enqueueWork(() -> {
			// Lets Create Display Links read any gas machine block entity through the gas status
			// source.
			DisplaySource.BY_BLOCK_ENTITY.add(MACHINE.get(), GAS_STATUS.get());
			PressureCompatibility.discover();
			DeepSeasCompatibility.discover();
		});
	}

	/**
	 * For example, id("gas_machine") yields deepdiving:gas_machine.
	 */
	public static ResourceLocation id(String path) {
		return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
	}
}
