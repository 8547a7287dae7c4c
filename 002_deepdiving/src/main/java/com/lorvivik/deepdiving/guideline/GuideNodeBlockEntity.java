/*
 * Gives a guide node block access to the lines attached to it. On the server, lines() reads them
 * live from the level's GuideNetwork. getUpdateTag writes them out, and loadAdditional on the
 * receiving side stores them in clientLines, which lines() returns outside a server level. sync
 * pushes a block update; the network calls it after each change, and onLoad calls it on the
 * server.
 */
package com.lorvivik.deepdiving.guideline;

import com.lorvivik.deepdiving.DeepDiving;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class GuideNodeBlockEntity extends BlockEntity {
    /**
     * Holds the lines decoded from the last update tag. It is empty until the first update
     * arrives.
     */
    private List<GuideLine> clientLines = List.of();

    public GuideNodeBlockEntity(BlockPos pos, BlockState state) {
        super(DeepDiving.GUIDE_NODE_ENTITY.get(), pos, state);
    }

    public List<GuideLine> lines() {
        return level instanceof ServerLevel server ? GuideNetwork.get(server).at(worldPosition) : clientLines;
    }

    public void sync() { if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL); }
    /**
     * Only the server sends here, so clients get this node's lines as soon as the block entity
     * loads.
     */
    @Override public void onLoad() { super.onLoad(); if (level instanceof ServerLevel) sync(); }
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider provider) { CompoundTag tag = new CompoundTag(); ListTag data = new ListTag(); for (GuideLine line : lines()) data.add(line.save()); tag.put("lines", data); return tag; }
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        List<GuideLine> loaded = new ArrayList<>();
        ListTag data = tag.getList("lines", Tag.TAG_COMPOUND);
        // At most MAX_CONNECTIONS entries are read, and entries that decode to null are skipped.
        // For example, 10 entries give at most 8 lines.
        for (int i = 0; i < Math.min(GuideNetwork.MAX_CONNECTIONS, data.size()); i++) { GuideLine line = GuideLine.load(data.getCompound(i)); if (line != null) loaded.add(line); }
        clientLines = List.copyOf(loaded);
    }
    /**
     * The packet's contents come from getUpdateTag.
     */
    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
    /**
     * The box starts as the node's own block and grows to enclose the bounds of every attached
     * line. With no lines, it is just the block.
     */
    public AABB lineBounds() { AABB box = new AABB(worldPosition); for (GuideLine line : lines()) box = box.minmax(line.bounds()); return box; }
}
