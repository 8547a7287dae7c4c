/*
 * Screen for the four gas machine kinds: it picks one of two layouts by window height, positions
 * slots and buttons for it, and draws readings from the menu's synced data values. init chooses
 * the layout, moves the menu's slots and sets the window size before super.init centres the panel,
 * then adds buttons whose clicks send numbered actions to the server. renderBg draws the panel,
 * inventory and slot frames, renderLabels writes the status line and per-kind readings, and
 * renderForeground adds a port tooltip over the status and readings area.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.config.PressureProfile;
import com.lorvivik.deepdiving.gas.GasMix;
import com.lorvivik.deepdiving.machine.GasMachine;
import com.lorvivik.deepdiving.machine.MachineBlock;
import com.lorvivik.deepdiving.menu.MachineLayout;
import com.lorvivik.deepdiving.menu.MachineMenu;
import com.simibubi.create.foundation.gui.menu.AbstractSimiContainerScreen;

import java.util.ArrayList;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.fluids.FluidStack;

public final class MachineScreen extends AbstractSimiContainerScreen<MachineMenu> {
    /**
     * Starting layout, used only to size the window in the constructor before init can measure the
     * screen.
     */
    private MachineLayout layout = MachineLayout.SPACIOUS;

    public MachineScreen(MachineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        setWindowSize(272, layout.height);
    }

    @Override
    protected void init() {
        // Screens shorter than the spacious panel fall back to the compact layout.
        layout = height >= MachineLayout.SPACIOUS.height ? MachineLayout.SPACIOUS : MachineLayout.COMPACT;
        // The size must be set before super.init, which centres the panel from it and fixes
        // leftPos and topPos for the buttons below.
        setWindowSize(272, layout.height);
        menu.arrangeSlots(layout);
        super.init();
        if (menu.kind == MachineBlock.Kind.BLENDER) {
            String[] names = { "Air", "Nitrox", "Trimix", "Heliox" };
            // Preset buttons send actions 0 to 3 and sit 62 pixels apart, so Heliox lands at x 16
            // + 3 * 62 = 202.
            for (int i = 0; i < 4; i++) {
                button(16 + i * 62, layout.presetsY, 54, names[i], "Select " + names[i] + " mixture",
                        i);
            }
            // Actions 5 to 8 step oxygen and helium down or up by one percent.
            button(76, layout.mixtureY, 18, "-", "Reduce oxygen by 1%", 5);
            button(100, layout.mixtureY, 18, "+", "Increase oxygen by 1%", 6);
            button(214, layout.mixtureY, 18, "-", "Reduce helium by 1%", 7);
            button(238, layout.mixtureY, 18, "+", "Increase helium by 1%", 8);
        }
        // Action 4 purges; only the blender and compressor have the in/out cylinder slots it
        // applies to.
        if (fills()) button(110, layout.slotsY, 78, "Purge", "Vent the input cylinder before changing its mixture", 4);
    }

    private boolean fills() {
        return menu.kind == MachineBlock.Kind.BLENDER || menu.kind == MachineBlock.Kind.COMPRESSOR;
    }

    private void button(int x, int y, int width, String label, String tooltip, int action) {
        // Positions are offset by leftPos and topPos, so buttons must be created after super.init;
        // the click sends the action id with the menu's container id.
        addRenderableWidget(new CreateButton(leftPos + x, topPos + y, width, label, tooltip,
                () -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, action)));
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        CreatePanel.draw(g, leftPos, topPos, 272, layout.panelHeight);
        renderPlayerInventory(g, leftPos + 48, topPos + layout.inventoryY);
        if (fills()) {
            CreatePanel.slot(g, leftPos + 23, topPos + layout.slotsY - 1);
            CreatePanel.slot(g, leftPos + 67, topPos + layout.slotsY - 1);
        }
        if (menu.kind == MachineBlock.Kind.BLENDER || menu.kind == MachineBlock.Kind.STORAGE) {
            CreatePanel.slot(g, leftPos + 231, topPos + layout.slotsY - 1);
        }
        // Dark strip behind the status line; the same 22 to 38 band is where the tooltip appears.
        g.fill(leftPos + 14, topPos + 22, leftPos + 258, topPos + 38, 0xFF171A1D);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        String heading = font.plainSubstrByWidth(title.getString(), 246);
        g.drawString(font, heading, (272 - font.width(heading)) / 2, 5, 0x281C11, false);
        // Data value 1 is the status code; codes 3 through 6 are drawn in amber, all others in
        // white.
        text(g, GasMachine.statusText(menu.data.get(1)), 20, 26,
                menu.data.get(1) >= 3 && menu.data.get(1) <= 6 ? 0xFFD16A : 0xFFFFFF);

        GasMix mix = menu.targetMixture();
        if (menu.kind == MachineBlock.Kind.BLENDER) {
            text(g, "O2 " + mix.oxygen() + "%", 16, layout.mixtureY + 5, 0xFFFFFF);
            text(g, "He " + mix.helium() + "%", 154, layout.mixtureY + 5, 0xFFFFFF);
            PressureProfile profile = DivingConfig.pressureProfile(minecraft.level.dimension().location());
            // The safe range is rounded inward, so a minimum of 3.2 and a maximum of 40.8 show as
            // 4-40 blocks.
            text(g, String.format(Locale.ROOT, "N2 %d%%   Safe depth %.0f-%.0f blocks", mix.nitrogen(),
                    Math.ceil(mix.minimumDepth(profile)), Math.floor(mix.maximumDepth(profile))), 16,
                    layout.depthY, 0xFFE2A1);
        } else {
            // Readings start lower in the spacious layout, at 51 instead of 43.
            int base = layout == MachineLayout.SPACIOUS ? 51 : 43;
            if (menu.kind == MachineBlock.Kind.STORAGE) {
                FluidStack fluid = menu.storedFluid();
                text(g, fluid.isEmpty() ? "Empty gas vessel" : fluid.getHoverName().getString(), 20, base, 0xFFFFFF);
                // Only the low 16 bits of data value 2 are read as the stored amount, out of a
                // 64000 mB capacity.
                text(g, (menu.data.get(2) & 0xFFFF) + " / 64000 mB", 20, base + 21, 0xFFFFFF);
                // 1 atm when empty, 200 atm when full
                text(g, String.format(Locale.ROOT, "Pressure: %.1f / 200 atm",
                        1 + 199.0 * (menu.data.get(2) & 0xFFFF) / 64000.0), 20, base + 42, 0xFFFFFF);
            } else {
                text(g, "Rotation: " + menu.data.get(0) + " RPM", 20, base, 0xFFFFFF);
                text(g, "Air: " + menu.data.get(2) + " mB", 20, base + 19, 0xFFFFFF);
                if (menu.kind == MachineBlock.Kind.SEPARATOR) {
                    text(g, "O2: " + menu.data.get(3) + " mB", 20, base + 38, 0xFFFFFF);
                    text(g, "N2: " + menu.data.get(4) + " mB", 20, base + 57, 0xFFFFFF);
                } else {
                    // Compressor readout shows data value 8 over data value 11.
                    text(g, "Cylinder: " + menu.data.get(8) + " / " + menu.data.get(11), 20, base + 38, 0xFFFFFF);
                }
            }
        }
        if (fills()) {
            text(g, "In", 26, layout.labelsY, 0xFFFFFF);
            text(g, "Out", 67, layout.labelsY, 0xFFFFFF);
        }
        if (menu.kind == MachineBlock.Kind.BLENDER || menu.kind == MachineBlock.Kind.STORAGE) {
            text(g, "Helium", 222, layout.labelsY, 0xFFFFFF);
        }
    }

    @Override
    protected void renderForeground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderForeground(g, mouseX, mouseY, partialTick);
        // Hover area spans x 14 to 258 and runs from the status strip down to the slot labels.
        if (mouseX >= leftPos + 14 && mouseX < leftPos + 258 && mouseY >= topPos + 22
                && mouseY < topPos + layout.labelsY) {
            // Blender and compressor show the tooltip only over the status strip or from the depth
            // line down; the separator shows it anywhere in the area.
            if (mouseY < topPos + 38 || mouseY >= topPos + layout.depthY
                    || menu.kind == MachineBlock.Kind.SEPARATOR) {
                ArrayList<Component> lines = new ArrayList<>();
                // The switch covers all four kinds, so every machine gets a port description.
                lines.add(Component.literal(switch (menu.kind) {
                    case COMPRESSOR -> "Rear shaft; air output on other faces";
                    case SEPARATOR -> "Air: top | O2: blue port | N2: green port";
                    case BLENDER -> "O2: blue port | N2: green port | He: top";
                    case STORAGE -> "Gas input/output on every face";
                }));
                if (menu.kind == MachineBlock.Kind.BLENDER) {
                    lines.add(Component.literal("O2 " + menu.data.get(3) + " | N2 " + menu.data.get(4)
                            + " | He " + menu.data.get(5) + " mB"));
                    lines.add(Component.literal(menu.targetMixture().summary()));
                }
                g.renderComponentTooltip(font, lines, mouseX, mouseY);
            }
        }
    }

    private void text(GuiGraphics g, String text, int x, int y, int color) {
        // Text is cut at width 258 - x so nothing runs past the panel's inner right edge.
        g.drawString(font, font.plainSubstrByWidth(text, 258 - x), x, y, color, true);
    }
}
