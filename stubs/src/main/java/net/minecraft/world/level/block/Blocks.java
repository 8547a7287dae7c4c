// Stand-in for Minecraft's Blocks: the vanilla blocks that the ocean world and the mods use, registered under minecraft ids.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().air().noLootTable()) {
        @Override
        public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return Shapes.empty();
        }

        @Override
        public RenderShape m_7514_(BlockState state) {
            return RenderShape.INVISIBLE;
        }
    });
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block DIRT = register("dirt", new Block(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final Block ROOTED_DIRT = register("rooted_dirt", new Block(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final Block MUD = register("mud", new Block(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final Block CLAY = register("clay", new Block(BlockBehaviour.Properties.of().strength(0.6F)));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, BlockBehaviour.Properties.of().replaceable().noCollission().strength(100.0F).noLootTable().liquid()));
    /**
     * Sand, red sand and gravel are plain blocks in this stub and do not fall, unlike Minecraft,
     * where they are falling blocks.
     */
    public static final Block SAND = register("sand", new Block(BlockBehaviour.Properties.of().strength(0.5F).sound(SoundType.SAND)));
    public static final Block RED_SAND = register("red_sand", new Block(BlockBehaviour.Properties.of().strength(0.5F).sound(SoundType.SAND)));
    public static final Block GRAVEL = register("gravel", new Block(BlockBehaviour.Properties.of().strength(0.6F)));
    public static final Block SOUL_SAND = register("soul_sand", new Block(BlockBehaviour.Properties.of().strength(0.5F).sound(SoundType.SAND)));
    public static final Block SOUL_SOIL = register("soul_soil", new Block(BlockBehaviour.Properties.of().strength(0.5F).sound(SoundType.SAND)));
    public static final Block GLASS = register("glass", new Block(BlockBehaviour.Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion()));
    public static final Block COBWEB = register("cobweb", new Block(BlockBehaviour.Properties.of().noCollission().requiresCorrectToolForDrops().strength(4.0F)));
    public static final Block VINE = register("vine", new Block(BlockBehaviour.Properties.of().replaceable().noCollission().randomTicks().strength(0.2F)));
    public static final Block SEAGRASS = register("seagrass", underwaterPlant(BlockBehaviour.Properties.of().replaceable().noCollission().instabreak().sound(SoundType.WET_GRASS)));
    public static final Block TALL_SEAGRASS = register("tall_seagrass", new TallSeagrassBlock(BlockBehaviour.Properties.of().replaceable().noCollission().instabreak().sound(SoundType.WET_GRASS)));
    public static final Block KELP = register("kelp", underwaterPlant(BlockBehaviour.Properties.of().noCollission().randomTicks().instabreak().sound(SoundType.WET_GRASS)));
    public static final Block KELP_PLANT = register("kelp_plant", underwaterPlant(BlockBehaviour.Properties.of().noCollission().instabreak().sound(SoundType.WET_GRASS)));
    /**
     * Only a water liquid block here; Minecraft's bubble column is its own block that pushes
     * entities up or down.
     */
    public static final Block BUBBLE_COLUMN = register("bubble_column", new LiquidBlock(Fluids.WATER, BlockBehaviour.Properties.of().replaceable().noCollission().noLootTable().liquid()));
    public static final Block COPPER_BLOCK = register("copper_block", new Block(BlockBehaviour.Properties.of().requiresCorrectToolForDrops().strength(3.0F, 6.0F).sound(SoundType.COPPER)));
    public static final Block LIGHT = register("light", new LightBlock(BlockBehaviour.Properties.of().replaceable().strength(-1.0F, 3600000.8F).noLootTable().noOcclusion().lightLevel(LightBlock.LIGHT_EMISSION)));

    /** Seagrass and kelp: plants that stand in water. */
    private static Block underwaterPlant(BlockBehaviour.Properties properties) {
        return new Block(properties) {
            @Override
            public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
                // Kelp and kelp plant get seagrass's shape too, and have no growth code here; in
                // Minecraft kelp has its own shapes and grows on random ticks.
                return Block.box(2.0, 0.0, 2.0, 14.0, 12.0, 14.0);
            }

            @Override
            public FluidState m_5888_(BlockState state) {
                return Fluids.WATER.getSource(false);
            }
        };
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }

    private Blocks() {
    }

    public static final Block f_50016_ = AIR;
    public static final Block f_50129_ = CLAY;
    public static final Block f_50546_ = COARSE_DIRT;
    public static final Block f_50033_ = COBWEB;
    public static final Block f_152504_ = COPPER_BLOCK;
    public static final Block f_50493_ = DIRT;
    public static final Block f_49994_ = GRAVEL;
    public static final Block f_50575_ = KELP;
    public static final Block f_50576_ = KELP_PLANT;
    public static final Block f_220864_ = MUD;
    public static final Block f_49993_ = RED_SAND;
    public static final Block f_152549_ = ROOTED_DIRT;
    public static final Block f_49992_ = SAND;
    public static final Block f_50037_ = SEAGRASS;
    public static final Block f_50135_ = SOUL_SAND;
    public static final Block f_50136_ = SOUL_SOIL;
    public static final Block f_50038_ = TALL_SEAGRASS;
    public static final Block f_50191_ = VINE;
}
