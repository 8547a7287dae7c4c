/*
 * Gives each node its current line list: on the server lines() reads GuideNetwork, on the client
 * it returns the copy from the last update. sync calls m_7260_ with flag 3 to push an update,
 * m_5995_ writes the lines into the update tag, and m_142466_ rebuilds clientLines from it. The
 * render box grows to cover every attached line.
 */
package com.lorvivik.deepdiving.guideline;

import com.lorvivik.deepdiving.DeepDiving;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class GuideNodeBlockEntity extends BlockEntity {
    /**
     * Replaced whole on each update with an immutable copy; empty until the first update arrives.
     */
    private List<GuideLine> clientLines = List.of();
    public GuideNodeBlockEntity(BlockPos pos, BlockState state) { super(DeepDiving.GUIDE_NODE_ENTITY.get(), pos, state); }
    public List<GuideLine> lines() { return f_58857_ instanceof ServerLevel server ? GuideNetwork.get(server).at(f_58858_) : clientLines; }

    public void sync() { if (f_58857_ != null) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3); }
    /**
     * On server load the current lines are pushed out at once.
     */
    @Override public void onLoad() { super.onLoad(); if (f_58857_ instanceof ServerLevel) sync(); }

    @Override public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag(); ListTag data = new ListTag();
        for (GuideLine line : lines()) data.add(line.save()); tag.m_128365_("lines", data); return tag;
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag); List<GuideLine> loaded = new ArrayList<>(); ListTag data = tag.m_128437_("lines", 10);
        // Reads at most MAX_CONNECTIONS entries, and entries that fail to load are dropped.
        for (int i = 0; i < Math.min(GuideNetwork.MAX_CONNECTIONS, data.size()); i++) {
            GuideLine line = GuideLine.load(data.m_128728_(i)); if (line != null) loaded.add(line);
        }
        clientLines = List.copyOf(loaded);
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    @Override public AABB getRenderBoundingBox() { return lineBounds(); }

    /**
     * Starts from the node's own block box and unions each line's bounds, so lines reaching far
     * from the node are not culled.
     */
    public AABB lineBounds() { AABB box = new AABB(f_58858_); for (GuideLine line : lines()) box = box.m_82367_(line.bounds()); return box; }

    @Override public Packet m_58483_() { return getUpdatePacket(); }
}
