// Stand-in for NeoForge's BlockCapability: a capability of blocks; it keeps the block entity providers registered for it and answers Level.getCapability.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
    private final ResourceLocation name;
    private final Map<BlockEntityType<?>, ICapabilityProvider<? super BlockEntity, C, T>> providers = new HashMap<>();

    private BlockCapability(ResourceLocation name) {
        this.name = name;
    }

    /**
     * Both classes are ignored and each call makes a new instance here, while NeoForge returns one
     * shared instance per name.
     */
    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        return new BlockCapability<>(name);
    }

    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return create(name, typeClass, Direction.class);
    }

    @SuppressWarnings("unchecked")
    <BE extends BlockEntity> void register(BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        if (providers.putIfAbsent(type, (ICapabilityProvider<? super BlockEntity, C, T>) provider) != null) {
            throw new IllegalArgumentException("Capability " + name + " is already registered for " + type);
        }
    }

    /** The capability of the block entity at pos (looked up when not given), or null when none was registered for its type. */
    public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
        BlockEntity target = blockEntity != null ? blockEntity : level.getBlockEntity(pos);
        if (target == null || target.isRemoved()) {
            return null;
        }
        ICapabilityProvider<? super BlockEntity, C, T> provider = providers.get(target.getType());
        return provider == null ? null : provider.getCapability(target, context);
    }
}
