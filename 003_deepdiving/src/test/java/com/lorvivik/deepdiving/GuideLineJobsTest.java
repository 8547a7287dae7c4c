/*
 * Tests guide lines end to end through typed player lines: joining two guide nodes with a dyed
 * spool, coating the line with glow ink, cutting it with a knife, and keeping nodes and lines
 * across a restart. Each test runs a Game on a JUnit temporary world folder. nodes places two
 * guide nodes on stone four blocks apart, lines reads the GuideNetwork entries at the first node,
 * and drops collects the items of every dropped item entity. The restart test closes its first
 * Game before opening a second Game on the same folder, so the second sees only what the first one
 * saved.
 */
package com.lorvivik.deepdiving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.deepdiving.guideline.GuideLine;
import com.lorvivik.deepdiving.guideline.GuideNetwork;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GuideLineJobsTest {
    /**
     * The first of the two nodes that nodes places; lines looks up the network here, so every line
     * the tests make must touch this node.
     */
    private static final BlockPos NODE = new BlockPos(2, 63, 0);

    /**
     * Each test gets a fresh, empty folder, and the restart test hands the same folder to both of
     * its Games.
     */
    @TempDir
    Path world;

    private static void nodes(Game game) {
        // Each node stands on stone and they are four blocks apart along z, well inside the
        // 64-block reach the action bar names.
        game.run("/setblock 2 62 0 minecraft:stone", "/setblock 2 62 4 minecraft:stone",
                "/setblock 2 63 0 deepdiving:guide_node", "/setblock 2 63 4 deepdiving:guide_node");
    }

    private static List<GuideLine> lines(Game game) {
        return GuideNetwork.get(game.player().serverLevel()).at(NODE);
    }

    private static List<ItemStack> drops(Game game) {
        // Keeps the order in which the level lists its entities, and the tests read get(0), so the
        // refund must be the first dropped item.
        return game.player().level().entities().stream().filter(ItemEntity.class::isInstance).map(e -> ((ItemEntity) e).getItem()).toList();
    }

    @Test
    void d11JoinTwoNodesCoatTheLineWithGlowInkAndCutIt() {
        try (Game game = new Game(world)) {
            nodes(game);
            game.run("/item replace entity @s weapon.mainhand with deepdiving:lime_guide_line 2");
            assertEquals("[action bar] First anchor selected. Use this line on the next anchor (up to 64 blocks).", game.run("use 2 63 0"));
            assertEquals("[action bar] Guide line connected.", game.run("use 2 63 4"));
            // Joining took one of the two spools, which shows a connection consumes exactly one.
            assertEquals(1, game.player().getMainHandItem().getCount());
            game.run("/give @s deepdiving:lime_guide_line");
            assertEquals(2, game.player().getMainHandItem().getCount(), "the spool left after joining stacks with a new one");
            // From x 0.5, halfway between the nodes along z, yaw -90 faces toward +x where the
            // nodes stand and pitch 36.5 tilts the view down, so a bare use aims at the line.
            game.run("/tp @s 0.5 63 2.5 -90 36.5", "/item replace entity @s weapon.mainhand with minecraft:glow_ink_sac", "use");
            assertTrue(lines(game).get(0).glowing());
            game.run("/item replace entity @s weapon.mainhand with deepdiving:dive_knife", "use");
            // The knife removed the only line, so the network holds nothing at the node.
            assertEquals(List.of(), lines(game));
            ItemStack refund = drops(game).get(0);
            assertEquals(DeepDiving.GUIDE_LINES.get(net.minecraft.world.item.DyeColor.LIME).get(), refund.getItem());
            // The glow coating goes back with the refund as a true "glowing" flag in the spool's
            // tag.
            assertTrue(refund.m_41783_().m_128471_("glowing"));
        }
    }

    @Test
    void d11NodesAndLinesAreKeptAcrossARestartAndBreakingANodeRefundsThem() {
        try (Game game = new Game(world)) {
            nodes(game);
            // The try block closes here, which stops the host before the second Game reopens the
            // same folder.
            game.run("/item replace entity @s weapon.mainhand with deepdiving:red_guide_line", "use 2 63 0", "use 2 63 4");
        }
        try (Game game = new Game(world)) {
            // The node block and its single line both came back from the saved world.
            assertTrue(game.player().level().getBlockState(new BlockPos(2, 63, 4)).is(DeepDiving.GUIDE_NODE.get()));
            assertEquals(1, lines(game).size());
            // Mining the node removes the line attached to it and drops the red spool that made
            // it.
            game.run("mine 2 63 0");
            assertEquals(List.of(), lines(game));
            assertEquals("Red Guide Line", drops(game).get(0).getHoverName().getString());
        }
    }
}
