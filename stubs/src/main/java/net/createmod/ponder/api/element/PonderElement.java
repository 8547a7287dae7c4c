// Stand-in for Ponder's PonderElement: something shown in a scene.
package net.createmod.ponder.api.element;

public interface PonderElement {
}
