// Stand-in for Ponder's Selection: a set of a scene's block positions.
package net.createmod.ponder.api.scene;

public interface Selection {
}
