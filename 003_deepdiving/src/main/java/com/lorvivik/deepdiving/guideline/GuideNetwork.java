/*
 * Keeps a level-wide graph of guide lines between node positions, saved under
 * "deepdiving_guidelines". `lines` maps each line id to its line in insertion order, and `nodes`
 * indexes each end position to the ids of lines touching it; add and remove keep the two maps in
 * step. connect, remove, removeNode and glow each change the maps, call m_77762_, then resync the
 * block entities at both ends so they send their new line lists. load rebuilds the graph from the
 * saved list and applies the same per-node cap and duplicate-pair checks as connect.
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
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Persistent reference-line graph; removing a node removes all lines attached to it. */
public final class GuideNetwork extends SavedData {
    /**
     * Most lines a node position may hold; connect and load enforce it, and the block entity reads
     * at most this many lines from an update.
     */
    public static final int MAX_CONNECTIONS = 8;
    private final Map<UUID, GuideLine> lines = new LinkedHashMap<>();
    /**
     * An entry is removed once its id set empties, so a position with no lines has no key here.
     */
    private final Map<BlockPos, Set<UUID>> nodes = new HashMap<>();

    public static GuideNetwork get(ServerLevel level) {
        return level.m_8895_().m_164861_(GuideNetwork::load, GuideNetwork::new, "deepdiving_guidelines");
    }

    /**
     * Ids with no match in lines are filtered out; an unknown position gives an empty list.
     */
    public List<GuideLine> at(BlockPos pos) {
        return nodes.getOrDefault(pos, Set.of()).stream().map(lines::get).filter(Objects::nonNull).toList();
    }

    /**
     * Returns null if any check fails: equal ends, or squared distance above MAX_LENGTH squared
     * (if MAX_LENGTH were 16, ends 17 apart give 289 > 256), or a failed m_46805_ or
     * non-GUIDE_NODE block at either end, or either end already at MAX_CONNECTIONS, or a line at a
     * whose other end is b.
     */
    public GuideLine connect(ServerLevel level, BlockPos a, BlockPos b, DyeColor color, boolean glow) {
        if (a.equals(b) || a.m_123331_(b) > GuideLine.MAX_LENGTH * GuideLine.MAX_LENGTH || !level.m_46805_(a) || !level.m_46805_(b)
                || !level.m_8055_(a).m_60713_(DeepDiving.GUIDE_NODE.get()) || !level.m_8055_(b).m_60713_(DeepDiving.GUIDE_NODE.get())
                || at(a).size() >= MAX_CONNECTIONS || at(b).size() >= MAX_CONNECTIONS
                || at(a).stream().anyMatch(l -> l.other(a).equals(b))) return null;
        // The id is random, and each end's facing is copied from that node's f_52588_ value when
        // the line is made.
        GuideLine line = new GuideLine(UUID.randomUUID(), a.m_7949_(), b.m_7949_(),
                level.m_8055_(a).m_61143_(GuideNodeBlock.f_52588_), level.m_8055_(b).m_61143_(GuideNodeBlock.f_52588_), color, glow);
        add(line); m_77762_(); notifyNodes(level, line);
        return line;
    }

    private void add(GuideLine line) {
        lines.put(line.id(), line);
        nodes.computeIfAbsent(line.a(), ignored -> new LinkedHashSet<>()).add(line.id());
        nodes.computeIfAbsent(line.b(), ignored -> new LinkedHashSet<>()).add(line.id());
    }

    public GuideLine remove(ServerLevel level, UUID id) {
        GuideLine line = lines.remove(id);
        if (line == null) return null;
        // Drops the id from both end sets and removes a position's key once its set is empty,
        // keeping the invariant that every key holds at least one id.
        for (BlockPos pos : List.of(line.a(), line.b())) { Set<UUID> ids = nodes.get(pos); if (ids != null) { ids.remove(id); if (ids.isEmpty()) nodes.remove(pos); } }
        m_77762_(); notifyNodes(level, line); return line;
    }

    /**
     * The list is taken from at() before removing, so the returned lines are still available to
     * callers such as the refund drop.
     */
    public List<GuideLine> removeNode(ServerLevel level, BlockPos pos) { List<GuideLine> removed = at(pos); removed.forEach(line -> remove(level, line.id())); return removed; }

    public boolean glow(ServerLevel level, UUID id) {
        // False for an unknown id or a line that already glows; here glow is only ever switched
        // on.
        GuideLine old = lines.get(id); if (old == null || old.glowing()) return false;
        GuideLine line = old.withGlow(); lines.put(id, line); m_77762_(); notifyNodes(level, line); return true;
    }

    /**
     * Positions that fail m_46805_ or hold no GuideNodeBlockEntity are skipped.
     */
    private static void notifyNodes(ServerLevel level, GuideLine line) {
        for (BlockPos pos : List.of(line.a(), line.b()))
            if (level.m_46805_(pos) && level.m_7702_(pos) instanceof GuideNodeBlockEntity node) node.sync();
    }

    /**
     * Casts a 5-block look ray and returns the line nearest along it, or null; each line is split
     * into 32 segments at fractions i/32, a segment counts when r[0] < 0.0196 (0.14 squared), and
     * the smallest r[1] wins.
     */
    public GuideLine trace(ServerPlayer player) {
        Vec3 eye = player.m_146892_(), end = eye.m_82549_(player.m_20154_().m_82490_(5.0));
        BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // On a block hit the ray is cut to the hit point plus 0.08 along the look direction, so
        // lines behind the block are not picked.
        if (hit.m_6662_() != HitResult.Type.MISS) end = hit.m_82450_().m_82549_(player.m_20154_().m_82490_(0.08));
        double best = Double.MAX_VALUE; GuideLine result = null;
        for (GuideLine line : lines.values()) {
            // Box check first: a line is skipped unless the ray clips its bounds or the eye is
            // inside them.
            if (line.bounds().m_82371_(eye, end).isEmpty() && !line.bounds().m_82390_(eye)) continue;
            for (int i = 0; i < 32; i++) { double[] r = GuideLine.rayDistance(line.point(i / 32.0), line.point((i + 1) / 32.0), eye, end);
                if (r[0] < 0.14 * 0.14 && r[1] < best) { best = r[1]; result = line; } }
        }
        return result;
    }

    /**
     * Only lines is written; nodes is rebuilt from them on load.
     */
    @Override public CompoundTag m_7176_(CompoundTag tag) {
        ListTag data = new ListTag(); for (GuideLine line : lines.values()) data.add(line.save()); tag.m_128365_("lines", data); return tag;
    }

    /**
     * Type 10 selects compound entries; entries that fail to load, repeat an id, exceed the cap or
     * duplicate an end pair are skipped.
     */
    public static GuideNetwork load(CompoundTag tag) {
        GuideNetwork graph = new GuideNetwork(); ListTag data = tag.m_128437_("lines", 10);
        for (int i = 0; i < data.size(); i++) { GuideLine line = GuideLine.load(data.m_128728_(i));
            if (line == null || graph.lines.containsKey(line.id()) || graph.at(line.a()).size() >= MAX_CONNECTIONS
                    || graph.at(line.b()).size() >= MAX_CONNECTIONS
                    || graph.at(line.a()).stream().anyMatch(existing -> existing.other(line.a()).equals(line.b()))) continue;
            graph.add(line); }
        return graph;
    }
}
