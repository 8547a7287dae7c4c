// Stand-in for Catnip's Pointing: the four directions an on-screen hint can point.
package net.createmod.catnip.math;

public enum Pointing {
    UP,
    LEFT,
    DOWN,
    RIGHT
}
