/*
 * Holds the screen sizes and vertical offsets for the two machine screen layouts; all positions
 * are in pixels. MachineMenu.arrangeSlots reads slotsY and inventoryY to place the machine and
 * player slots, while WIDTH is shared by both layouts.
 */
package com.lorvivik.deepdiving.menu;

public enum MachineLayout {
    SPACIOUS(264, 152, 156, 46, 72, 99, 84 + 28, 78 + 46),
    COMPACT(240, 128, 132, 38, 62, 80, 78 + 13, 78 + 22);

    public static final int WIDTH = 272;

    public final int height;

    public final int panelHeight, inventoryY, presetsY, mixtureY, depthY;
    public final int labelsY, slotsY;
    
    MachineLayout(int h, int ph, int iy, int py, int my, int dy, int ly, int sy) {
        height = h;
        panelHeight = ph;
        inventoryY = iy;
        presetsY = py;
        mixtureY = my;
        depthY = dy;
        labelsY = ly;
        slotsY = sy;
    }
}
