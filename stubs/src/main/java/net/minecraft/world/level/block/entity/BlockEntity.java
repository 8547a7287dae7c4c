// Stand-in for Minecraft's BlockEntity: data attached to a placed block, saved to NBT with its id and position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.common.extensions.IForgeBlockEntity;

/** Extends Forge's CapabilityProvider and IForgeBlockEntity as in Forge, for the members that Forge mods override. */
public abstract class BlockEntity extends CapabilityProvider<BlockEntity> implements IForgeBlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    protected Level level;
    protected final BlockPos f_58858_;
    protected Level f_58857_;
    private BlockState blockState;
    protected boolean remove;
    private CompoundTag persistentData;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = this.f_58858_ = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = this.f_58857_ = level;
    }

    public boolean hasLevel() {
        return level != null;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    @Deprecated
    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    /** The save happens when the world is saved; nothing to mark here. */
    public void setChanged() {
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        remove = true;
    }

    public void clearRemoved() {
        remove = false;
    }

    // The 1.20.1 SRG forms (load, saveAdditional, getUpdateTag without registries; getUpdatePacket) hold the default
    // behaviour; their Mojang twins forward to them.
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        m_142466_(tag);
    }

    public void m_142466_(CompoundTag tag) {
        if (tag.contains("NeoForgeData")) {
            persistentData = tag.getCompound("NeoForgeData");
        }
    }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        m_183515_(tag);
    }

    protected void m_183515_(CompoundTag tag) {
        if (persistentData != null) {
            tag.put("NeoForgeData", persistentData.copy());
        }
    }

    /** 1.20.1 form, without registries. */
    public CompoundTag m_187482_() {
        return saveWithoutMetadata(level == null ? null : level.registryAccess());
    }

    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
        // Only loadAdditional runs; Minecraft's loadWithComponents also reads the saved data
        // components.
        loadAdditional(tag, registries);
    }

    public final void loadCustomOnly(CompoundTag tag, HolderLookup.Provider registries) {
        loadAdditional(tag, registries);
    }

    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithoutMetadata(registries);
        saveId(tag);
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    public final CompoundTag saveWithId(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithoutMetadata(registries);
        saveId(tag);
        return tag;
    }

    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // No data components are written after saveAdditional, unlike Minecraft's
        // saveWithoutMetadata.
        saveAdditional(tag, registries);
        return tag;
    }

    public final CompoundTag saveCustomOnly(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    private void saveId(CompoundTag tag) {
        ResourceLocation id = BlockEntityType.getKey(type);
        if (id == null) {
            throw new IllegalStateException(this + " is missing a mapping! This is a bug!");
        }
        tag.putString("id", id.toString());
    }

    /** Makes the block entity that a saved tag names, and loads it. */
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider registries) {
        BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ResourceLocation.tryParse(tag.getString("id")));
        if (type == null) {
            return null;
        }
        BlockEntity blockEntity = type.create(pos, state);
        if (blockEntity != null) {
            // A failing load throws out of here, unlike Minecraft, which logs it and returns null.
            blockEntity.loadWithComponents(tag, registries);
        }
        return blockEntity;
    }

    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return m_58483_();
    }

    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return m_5995_();
    }

    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    // NeoForge's IBlockEntityExtension

    public void onLoad() {
    }

    public void onChunkUnloaded() {
    }

    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        loadWithComponents(tag, registries);
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public void invalidateCapabilities() {
        if (level != null) {
            level.invalidateCapabilities(worldPosition);
        }
    }

    public void requestModelDataUpdate() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + worldPosition.toShortString();
    }

    public BlockPos m_58899_() {
        return getBlockPos();
    }

    public BlockState m_58900_() {
        return getBlockState();
    }

    public Level m_58904_() {
        return getLevel();
    }

    public boolean m_58901_() {
        return isRemoved();
    }

    public void m_6596_() {
        // setChanged is empty here, unlike Minecraft's, which also updates comparators next to the
        // block.
        setChanged();
    }

    public void m_142339_(Level a0) {
        setLevel(a0);
    }
}
