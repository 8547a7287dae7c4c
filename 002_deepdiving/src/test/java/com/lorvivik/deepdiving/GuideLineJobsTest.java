/*
 * Checks guide nodes and the lines between them, both through what the player is shown and through
 * GuideNetwork's saved data for the player's level. connect uses one node and then another with a
 * line item in hand, and returns only the answer to the second use. The first test restarts on the
 * same world to prove that nodes and lines are saved. The second test checks the distance limit,
 * the per-node limit and the refund of line items when a node is removed.
 */
package com.lorvivik.deepdiving;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvivik.deepdiving.guideline.GuideNetwork;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.DyeColor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Guide nodes and lines on the NeoForge host: joined with a line item, cut with the knife, kept in the world's saved data. */
class GuideLineJobsTest {
    private static final String CONNECTED = "[action bar] Guide line connected.";
    private static final String REFUSED = "[action bar] Cannot connect: use two loaded anchors within 64 blocks, with room for another line.";

    @TempDir
    Path world;

    private static String connect(Game game, String a, String b) {
        // lines() followed by getLast keeps only the final message, so any lines from the first
        // use are ignored.
        return game.run("use " + a, "use " + b).lines().toList().getLast();
    }

    private static GuideNetwork network(Game game) {
        return GuideNetwork.get(game.player().serverLevel());
    }

    @Test
    void d11NodesAreJoinedKeptAcrossARestartAndCutWithTheKnife() {
        try (Game game = new Game(world)) {
            // Using the blocks at 0 0 0 and 4 0 0 places the nodes on top of them, at 0 1 0 and 4
            // 1 0.
            game.run("/tp @s 2.5 1 2.5", "/give @s deepdiving:guide_node 2", "use 0 0 0", "use 4 0 0",
                    "/item replace entity @s weapon.mainhand with deepdiving:lime_guide_line");
            assertEquals(CONNECTED, connect(game, "0 1 0", "4 1 0"));
            // The connection spends the single line item, which leaves the hand empty.
            assertTrue(game.player().getMainHandItem().isEmpty());
            // Sneak-using with no target clears the spool's stored selection.
            game.run("/item replace entity @s weapon.mainhand with deepdiving:lime_guide_line", "sneak on", "use", "sneak off",
                    "/give @s deepdiving:lime_guide_line");
            assertEquals(2, game.player().getMainHandItem().getCount(), "a spool whose selection was cleared stacks with a new one");
        }
        try (Game game = new Game(world)) {
            assertTrue(game.player().level().getBlockState(new BlockPos(4, 1, 0)).is(DeepDiving.GUIDE_NODE.get()));
            assertEquals(DyeColor.LIME, network(game).at(new BlockPos(0, 1, 0)).getFirst().color());
            // From 2.5 blocks to the side, yaw 180 and pitch 36 aim down at the line; the cut line
            // drops as an item, which is picked up within 20 ticks.
            game.run("/tp @s 2.5 1 2.5 180 36", "/item replace entity @s weapon.mainhand with deepdiving:dive_knife", "use", "/tick step 20");
            assertTrue(network(game).at(new BlockPos(0, 1, 0)).isEmpty());
            assertEquals(1, game.player().getInventory().countItem(DeepDiving.GUIDE_LINES.get(DyeColor.LIME).get()));
        }
    }

    @Test
    void linesSpanAtMost64BlocksEightANodeWithoutDuplicatesAndNodesRefundTheirLines() {
        try (Game game = new Game(world)) {
            game.run("/setblock 0 1 0 deepdiving:guide_node", "/setblock 70 1 0 deepdiving:guide_node",
                    "/item replace entity @s weapon.mainhand with deepdiving:white_guide_line 64", "/tp @s 0.5 2 0.5", "use 0 1 0", "/tp @s 70.5 2 0.5");
            assertEquals(REFUSED, game.run("use 70 1 0"));
            String[] around = {"2 1 0", "-2 1 0", "0 1 2", "0 1 -2", "2 1 2", "2 1 -2", "-2 1 2", "-2 1 -2", "3 1 0"};
            // Sneak-using clears the selection left over from the refused attempt, so the next
            // uses start a fresh pair.
            game.run("/tp @s 0.5 2 0.5", "sneak on", "use", "sneak off");
            for (String node : around) {
                game.run("/setblock " + node + " deepdiving:guide_node");
            }
            // Eight distinct neighbours all connect, which fills the centre node to its limit.
            for (int i = 0; i < 8; i++) {
                assertEquals(CONNECTED, connect(game, "0 1 0", around[i]));
            }
            // A ninth line is refused because the centre node already holds eight.
            assertEquals(REFUSED, connect(game, "0 1 0", around[8]));
            assertEquals(REFUSED, connect(game, around[0], "0 1 0"));
            // Replacing the centre node with water removes it, and it drops one line item for each
            // joined line: eight entities.
            assertEquals("Killed 8 entities", game.run("/setblock 0 1 0 water", "/kill @e[type=item]").lines().toList().getLast());
        }
    }
}
