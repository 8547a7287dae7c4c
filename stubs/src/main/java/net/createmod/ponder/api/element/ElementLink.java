// Stand-in for Ponder's ElementLink: a handle on an element placed in a scene.
package net.createmod.ponder.api.element;

public class ElementLink<T extends PonderElement> {
}
