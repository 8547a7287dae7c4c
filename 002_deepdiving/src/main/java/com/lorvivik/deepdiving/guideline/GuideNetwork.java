/*
 * Keeps one saved graph per level of guide lines between guide node blocks. Lines are held by id
 * in creation order, with a reverse index from each endpoint position to the ids of the lines
 * touching it. connect, remove and glow change the maps, mark the data dirty and ask the block
 * entities at both ends to resend. removeNode drops every line at a position, and trace picks the
 * line a player is aiming at within 5 blocks. save writes only the lines, and load rebuilds the
 * index through add with the same per-node limit and repeat-pair checks as connect.
 */
package com.lorvivik.deepdiving.guideline;

import com.lorvivik.deepdiving.DeepDiving;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class GuideNetwork extends SavedData {
    /**
     * Upper bound on lines meeting at one node, checked by both connect and load.
     */
    public static final int MAX_CONNECTIONS = 8;
    /**
     * Insertion order is kept, so save writes lines and trace visits them in the order they were
     * added.
     */
    private final Map<UUID, GuideLine> lines = new LinkedHashMap<>();
    /**
     * A position has an entry only while at least one line uses it, because remove drops sets that
     * become empty.
     */
    private final Map<BlockPos, Set<UUID>> nodes = new HashMap<>();

    public static GuideNetwork get(ServerLevel level) {
        // When nothing is stored under this name, a new empty network is made by the constructor;
        // otherwise the stored tag is decoded by load.
        return level.getDataStorage().computeIfAbsent(new SavedData.Factory<>(GuideNetwork::new, GuideNetwork::load, null), "deepdiving_guidelines");
    }

    /**
     * Ids with no matching line are filtered out, and an unknown position gives an empty list.
     */
    public List<GuideLine> at(BlockPos pos) { return nodes.getOrDefault(pos, Set.of()).stream().map(lines::get).filter(Objects::nonNull).toList(); }

    public GuideLine connect(ServerLevel level, BlockPos a, BlockPos b, DyeColor color, boolean glow) {
        // Returns null if the ends are equal, if the squared distance exceeds the squared maximum
        // length, if either chunk is unloaded or either block is not a guide node, if either node
        // is full, or if a line already joins the pair. One check through at(a) catches both
        // directions because add indexes each line under both ends.
        if (a.equals(b) || a.distSqr(b) > GuideLine.MAX_LENGTH * GuideLine.MAX_LENGTH || !level.hasChunkAt(a) || !level.hasChunkAt(b)
            || !level.getBlockState(a).is(DeepDiving.GUIDE_NODE.get()) || !level.getBlockState(b).is(DeepDiving.GUIDE_NODE.get())
            || at(a).size() >= MAX_CONNECTIONS || at(b).size() >= MAX_CONNECTIONS
            || at(a).stream().anyMatch(line -> line.other(a).equals(b))) return null;
        // Immutable copies are used because the positions become map keys. Each end's facing is
        // read once, when the line is created.
        GuideLine line = new GuideLine(UUID.randomUUID(), a.immutable(), b.immutable(),
            level.getBlockState(a).getValue(GuideNodeBlock.FACING), level.getBlockState(b).getValue(GuideNodeBlock.FACING), color, glow);
        // The line is added before nodes are notified, so the sync, which reads lines() back from
        // this network, sends the new state.
        add(line); setDirty(); notifyNodes(level, line);
        return line;
    }

    private void add(GuideLine line) {
        lines.put(line.id(), line);
        nodes.computeIfAbsent(line.a(), p -> new LinkedHashSet<>()).add(line.id());
        nodes.computeIfAbsent(line.b(), p -> new LinkedHashSet<>()).add(line.id());
    }

    public GuideLine remove(ServerLevel level, UUID id) {
        GuideLine line = lines.remove(id);
        if (line == null) return null;
        for (BlockPos pos : List.of(line.a(), line.b())) {
            Set<UUID> ids = nodes.get(pos);
            // Removing empty sets keeps the index free of entries for positions that no longer
            // have lines.
            if (ids != null) { ids.remove(id); if (ids.isEmpty()) nodes.remove(pos); }
        }
        setDirty(); notifyNodes(level, line);
        return line;
    }

    public List<GuideLine> removeNode(ServerLevel level, BlockPos pos) {
        // at returns a new list, so the loop does not walk the set that remove is changing. Each
        // remove call also notifies both ends.
        List<GuideLine> removed = at(pos);
        for (GuideLine line : removed) remove(level, line.id());
        return removed;
    }

    public boolean glow(ServerLevel level, UUID id) {
        GuideLine old = lines.get(id);
        // Glow can only be switched on: an unknown id or a line that already glows returns false.
        // The index needs no change because the entry is replaced under the same id.
        if (old == null || old.glowing()) return false;
        GuideLine line = old.withGlow();
        lines.put(id, line); setDirty(); notifyNodes(level, line);
        return true;
    }

    private static void notifyNodes(ServerLevel level, GuideLine line) {
        for (BlockPos pos : List.of(line.a(), line.b())) {
            if (level.hasChunkAt(pos) && level.getBlockEntity(pos) instanceof GuideNodeBlockEntity node) node.sync();
        }
    }

    public GuideLine trace(ServerPlayer player) {
        Vec3 start = player.getEyePosition();
        // The ray reaches 5 blocks from the eyes along the look direction.
        Vec3 end = start.add(player.getLookAngle().scale(5.0));
        BlockHitResult wall = player.level().clip(new ClipContext(start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // When a block outline is hit, the ray is cut 0.08 past the hit point. A hit at 3 blocks
        // ends the ray at 3.08, so a line on that block's face can still be reached.
        if (wall.getType() != HitResult.Type.MISS) end = wall.getLocation().add(player.getLookAngle().scale(0.08));
        GuideLine selected = null;
        double best = Double.MAX_VALUE;
        for (GuideLine line : lines.values()) {
            // A quick test skips lines whose bounds the ray neither crosses nor starts inside.
            if (line.bounds().clip(start, end).isEmpty() && !line.bounds().contains(start)) continue;
            // Check the line as 32 short segments and keep the nearest one the ray passes close to
            for (int i = 0; i < 32; i++) {
                double[] candidate = GuideLine.rayDistance(line.point(i / 32.0), line.point((i + 1) / 32.0), start, end);
                // The first value must be below 0.14 squared, which is 0.0196. Among segments that
                // pass, the smallest second value wins across all lines, and null is returned when
                // none pass.
                if (candidate[0] < 0.14 * 0.14 && candidate[1] < best) { best = candidate[1]; selected = line; }
            }
        }
        return selected;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider provider) {
        ListTag data = new ListTag();
        // Only lines are written, because the node index is rebuilt from them on load.
        for (GuideLine line : lines.values()) data.add(line.save());
        tag.put("lines", data);
        return tag;
    }

    public static GuideNetwork load(CompoundTag tag, HolderLookup.Provider provider) {
        GuideNetwork graph = new GuideNetwork();
        ListTag data = tag.getList("lines", Tag.TAG_COMPOUND);
        for (int i = 0; i < data.size(); i++) {
            GuideLine line = GuideLine.load(data.getCompound(i));
            // Null results, repeated ids, lines at full nodes and repeated pairs are dropped, and
            // earlier entries in the list win. Length and block checks are not made here.
            if (line != null && !graph.lines.containsKey(line.id()) && graph.at(line.a()).size() < MAX_CONNECTIONS
                && graph.at(line.b()).size() < MAX_CONNECTIONS
                && graph.at(line.a()).stream().noneMatch(other -> other.other(line.a()).equals(line.b()))) graph.add(line);
        }
        return graph;
    }
}
