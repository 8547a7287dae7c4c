/*
 * Draws the container screen shared by the gas machines and branches on MachineMenu.kind
 * throughout. m_7856_ picks a MachineLayout from the available height, rearranges the menu's slots
 * to match, and adds buttons. Each button passes only a numeric id, with the menu's f_38840_, to
 * f_96541_.f_91072_.m_105208_, so the menu side has to act on ids 0 to 8. The background and label
 * methods read the menu's data slots by index and place everything from the chosen layout's
 * offsets. renderForeground adds a port tooltip over the readout area.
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
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.fluids.FluidStack;

public final class MachineScreen extends AbstractSimiContainerScreen<MachineMenu> {
    /**
     * Starts as SPACIOUS so the constructor can size the window; m_7856_ replaces it once f_96544_
     * is available.
     */
    private MachineLayout layout = MachineLayout.SPACIOUS;

    public MachineScreen(MachineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        setWindowSize(272, layout.height);
    }

    @Override
    protected void m_7856_() {
        // COMPACT is chosen whenever f_96544_ is below SPACIOUS.height. Layout, window size and
        // slot arrangement are all set before super.m_7856_() runs; the buttons are added after
        // it.
        layout = f_96544_ >= MachineLayout.SPACIOUS.height
                ? MachineLayout.SPACIOUS : MachineLayout.COMPACT;
        setWindowSize(272, layout.height);
        f_97732_.arrangeSlots(layout);
        super.m_7856_();
        // Button ids: 0 to 3 are the presets in the order of names, 5 and 6 step oxygen, 7 and 8
        // step helium, and 4 is Purge. Presets sit 62 apart, so Heliox (i = 3) starts at x 202.
        if (f_97732_.kind == MachineBlock.Kind.BLENDER) {
            String[] names = {"Air", "Nitrox", "Trimix", "Heliox"};
            for (int i = 0; i < 4; i++) {
                button(16 + i * 62, layout.presetsY, 54, names[i], "Select " + names[i] + " mixture", i);
            }
            button(76, layout.mixtureY, 18, "-", "Reduce oxygen by 1%", 5);
            button(100, layout.mixtureY, 18, "+", "Increase oxygen by 1%", 6);
            button(214, layout.mixtureY, 18, "-", "Reduce helium by 1%", 7);
            button(238, layout.mixtureY, 18, "+", "Increase helium by 1%", 8);
        }
        if (fills()) button(110, layout.slotsY, 78, "Purge", "Vent the input cylinder before changing its mixture", 4);
    }

    /**
     * True for the two kinds with In and Out slots; it gates the Purge button, both slot frames
     * and both labels together.
     */
    private boolean fills() {
        return f_97732_.kind == MachineBlock.Kind.BLENDER || f_97732_.kind == MachineBlock.Kind.COMPRESSOR;
    }

    /**
     * Takes panel-relative coordinates and adds f_97735_ and f_97736_ here.
     */
    private void button(int x, int y, int width, String label, String tooltip, int id) {
        m_142416_(new CreateButton(f_97735_ + x, f_97736_ + y, width, label, tooltip,
                () -> f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id)));
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partial, int mouseX, int mouseY) {
        // Slot frames sit one pixel above slotsY; the third frame at x 231 goes under the Helium
        // label drawn at 222.
        CreatePanel.draw(graphics, f_97735_, f_97736_, 272, layout.panelHeight);
        renderPlayerInventory(graphics, f_97735_ + 48, f_97736_ + layout.inventoryY);
        if (fills()) {
            CreatePanel.slot(graphics, f_97735_ + 23, f_97736_ + layout.slotsY - 1);
            CreatePanel.slot(graphics, f_97735_ + 67, f_97736_ + layout.slotsY - 1);
        }
        if (f_97732_.kind == MachineBlock.Kind.BLENDER || f_97732_.kind == MachineBlock.Kind.STORAGE) {
            CreatePanel.slot(graphics, f_97735_ + 231, f_97736_ + layout.slotsY - 1);
        }
        // Dark readout strip from (14, 22) to (258, 38); renderForeground reuses these edges for
        // its hover test.
        graphics.m_280509_(f_97735_ + 14, f_97736_ + 22, f_97735_ + 258,
                          f_97736_ + 38, 0xFF171A1D);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // The title is clipped to 246 pixels and centred in the 272-wide panel, so a 100-pixel
        // title starts at x 86.
        String heading = f_96547_.m_92834_(f_96539_.getString(), 246);
        graphics.m_280056_(f_96547_, heading, (272 - f_96547_.m_92895_(heading)) / 2,
                5, 0x281C11, false);
        // Data slot 1 is a status code shown through GasMachine.statusText, amber for codes 3 to 6
        // and white otherwise.
        text(graphics, GasMachine.statusText(f_97732_.data.m_6413_(1)), 20, 26,
                f_97732_.data.m_6413_(1) >= 3 && f_97732_.data.m_6413_(1) <= 6 ? 0xFFD16A : 0xFFFFFF);
        GasMix mix = f_97732_.targetMixture();
        if (f_97732_.kind == MachineBlock.Kind.BLENDER) {
            text(graphics, "O2 " + mix.oxygen() + "%", 16, layout.mixtureY + 5, 0xFFFFFF);
            text(graphics, "He " + mix.helium() + "%", 154, layout.mixtureY + 5, 0xFFFFFF);
            // The profile comes from DivingConfig for the current level's key. The minimum depth
            // is rounded up and the maximum down, so the shown range stays inside the computed
            // one.
            PressureProfile profile = DivingConfig.pressureProfile(
                    f_96541_.f_91073_.m_46472_().m_135782_());
            text(graphics, String.format(Locale.ROOT, "N2 %d%%   Safe depth %.0f-%.0f blocks",
                    mix.nitrogen(), Math.ceil(mix.minimumDepth(profile)),
                    Math.floor(mix.maximumDepth(profile))), 16, layout.depthY,
                    0xFFE2A1);
        } else {
            // Readouts for the other kinds start at row 51 in SPACIOUS and 43 in COMPACT.
            int row = layout == MachineLayout.SPACIOUS ? 51 : 43;
            if (f_97732_.kind == MachineBlock.Kind.STORAGE) {
                FluidStack fluid = f_97732_.storedFluid();
                text(graphics, fluid.isEmpty() ? "Empty gas vessel"
                                               : fluid.getDisplayName().getString(), 20, row, 0xFFFFFF);
                // Slot 2 is masked to its low 16 bits, and 0 to 64000 mB maps linearly onto 1 to
                // 200 atm: 32000 mB gives 1 + 199 * 0.5 = 100.5 atm.
                text(graphics, (f_97732_.data.m_6413_(2) & 0xFFFF) + " / 64000 mB",
                        20, row + 21, 0xFFFFFF);
                text(graphics, String.format(Locale.ROOT, "Pressure: %.1f / 200 atm",
                        1 + 199 * (f_97732_.data.m_6413_(2) & 0xFFFF) / 64000.0),
                        20, row + 42, 0xFFFFFF);
            } else {
                // Compressor and separator read slot 0 as RPM and slot 2, unmasked, as air; the
                // compressor's cylinder line shows slots 8 and 11.
                text(graphics, "Rotation: " + f_97732_.data.m_6413_(0) + " RPM", 20, row, 0xFFFFFF);
                text(graphics, "Air: " + f_97732_.data.m_6413_(2) + " mB", 20, row + 19, 0xFFFFFF);
                if (f_97732_.kind == MachineBlock.Kind.SEPARATOR) {
                    text(graphics, "O2: " + f_97732_.data.m_6413_(3) + " mB", 20, row + 38, 0xFFFFFF);
                    text(graphics, "N2: " + f_97732_.data.m_6413_(4) + " mB", 20, row + 57, 0xFFFFFF);
                } else {
                    text(graphics, "Cylinder: " + f_97732_.data.m_6413_(8) + " / "
                                    + f_97732_.data.m_6413_(11), 20, row + 38, 0xFFFFFF);
                }
            }
        }
        if (fills()) {
            text(graphics, "In", 26, layout.labelsY, 0xFFFFFF);
            text(graphics, "Out", 67, layout.labelsY, 0xFFFFFF);
        }
        if (f_97732_.kind == MachineBlock.Kind.BLENDER || f_97732_.kind == MachineBlock.Kind.STORAGE) {
            text(graphics, "Helium", 222, layout.labelsY, 0xFFFFFF);
        }
    }

    @Override
    protected void renderForeground(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        super.renderForeground(graphics, mouseX, mouseY, partial);
        // No tooltip outside the box from x 14 to 258 and from y 22 down to labelsY.
        if (mouseX < f_97735_ + 14 || mouseX >= f_97735_ + 258
                || mouseY < f_97736_ + 22 || mouseY >= f_97736_ + layout.labelsY) return;
        // Inside that box, the tooltip appears over the readout strip or at or below depthY; for
        // the separator it appears anywhere in the box.
        if (mouseY < f_97736_ + 38 || mouseY >= f_97736_ + layout.depthY
                || f_97732_.kind == MachineBlock.Kind.SEPARATOR) {
            List<Component> lines = new ArrayList<>();
            // The switch has no default, so a new MachineBlock.Kind constant stops this expression
            // compiling until it gets a case.
            lines.add(Component.m_237113_(switch (f_97732_.kind) {
                case SEPARATOR -> "Air: top | O2: blue port | N2: green port";
                case BLENDER -> "O2: blue port | N2: green port | He: top";
                case COMPRESSOR -> "Rear shaft; air output on other faces";
                case STORAGE -> "Gas input/output on every face";
            }));
            if (f_97732_.kind == MachineBlock.Kind.BLENDER) {
                // The blender tooltip adds stored gas amounts from slots 3, 4 and 5.
                lines.add(Component.m_237113_("O2 " + f_97732_.data.m_6413_(3)
                        + " | N2 " + f_97732_.data.m_6413_(4) + " | He " + f_97732_.data.m_6413_(5) + " mB"));
                lines.add(Component.m_237113_(f_97732_.targetMixture().summary()));
            }
            graphics.m_280666_(f_96547_, lines, mouseX, mouseY);
        }
    }

    private void text(GuiGraphics graphics, String text, int x, int y, int color) {
        // Every line is clipped to end at x 258, so the width shrinks as x grows: text at x 154
        // gets 104 pixels.
        graphics.m_280056_(f_96547_, f_96547_.m_92834_(text, 258 - x), x, y, color, true);
    }
}
