/*
 * Draws the diving computer window: a header with alarm, help and page buttons, then either live
 * instruments read from the latest diver snapshot held by ClientRegistration or a paged recovery
 * guide with one card per diving effect. Each frame, renderLabels redraws the header, picks the
 * mode from the help flag and clamps the current page against the page count before navigation
 * shows or hides the arrow buttons. The page buttons only change warningPage or helpPage, and the
 * clamp on the next frame pulls them back into range. Hover tooltips over the gas, stop and ascent
 * areas are added in renderForeground, and only in live mode with a snapshot present.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.diving.DiverService;
import com.lorvivik.deepdiving.gas.GasMix;
import com.lorvivik.deepdiving.menu.ComputerMenu;
import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.physiology.DivingEffects;
import com.simibubi.create.foundation.gui.menu.AbstractSimiContainerScreen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Inventory;

public final class ComputerScreen extends AbstractSimiContainerScreen<ComputerMenu>
{
    /**
     * Zero-based page of the warning list, three warnings per page; the arrow callbacks may push
     * it past the last page, and renderLabels clamps it each frame.
     */
    private int warningPage;
    /**
     * Zero-based page of the recovery guide, clamped in renderHelp against the number of effect
     * pages.
     */
    private int helpPage;
    /**
     * True while the recovery guide replaces the live instruments; toggled by the guide button.
     */
    private boolean help;
    /**
     * Set when the screen is under 284 pixels tall, which gives a 236-pixel window without the
     * oxygen/stress row and with one help card per page.
     */
    private boolean compact;
    private CreateButton previous;
    private CreateButton next;
    private CreateButton alarm;
    private CreateButton guide;

    public ComputerScreen(ComputerMenu menu, Inventory inventory, Component title)
    {
        super(menu, inventory, title);
        setWindowSize(320, 260);
    }

    @Override
    protected void init()
    {
        // The window size is chosen before super.init() so that leftPos and topPos, which the
        // buttons below are placed from, are computed from the final height.
        compact = height < 284;
        setWindowSize(320, compact ? 236 : 260);
        super.init();
        // Previous stops at page 0, while next increments with no upper bound and relies on the
        // clamp in the next render to stay in range.
        previous = new CreateButton(leftPos + 268, topPos + 8, 18, "<",
                "Previous page", () -> {
                    if (help) helpPage = Math.max(0, helpPage - 1);
                    else warningPage = Math.max(0, warningPage - 1);
                });
        next = new CreateButton(leftPos + 290, topPos + 8, 18, ">",
                "Next page", () -> {
                    if (help) helpPage++;
                    else warningPage++;
                });
        alarm = new CreateButton(leftPos + 178, topPos + 8, 38, "SND",
                "Toggle computer alarms", () -> {
                    // Flips the client alarm option and saves the client config at once so the
                    // choice persists.
                    DivingConfig.COMPUTER_ALARMS.set(!DivingConfig.COMPUTER_ALARMS.get());
                    DivingConfig.CLIENT.save();
                });
        guide = new CreateButton(leftPos + 220, topPos + 8, 44, "HELP",
                "Condition causes and recovery", () -> help = !help);
        addRenderableWidgets(previous, next, alarm, guide);
        // Both arrows start hidden; navigation() shows them once a frame finds more than one page.
        next.visible = false;
        previous.visible = false;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partial, int mouseX, int mouseY)
    {
        // The frame fills the whole window in the background pass, and all text is drawn over it
        // in renderLabels.
        OledDisplay.frame(graphics, leftPos, topPos, imageWidth, imageHeight);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY)
    {
        renderHeader(graphics);
        if (help)
        {
            renderHelp(graphics);
            return;
        }
        // The latest diver snapshot kept by ClientRegistration; while it is null, only a waiting
        // message is shown and the arrows are hidden.
        DivingPackets.Snapshot snapshot = ClientRegistration.snapshot;
        if (snapshot == null)
        {
            next.visible = false;
            previous.visible = false;
            OledDisplay.text(graphics, "Waiting for diver state...", 14, 48, 292, OledDisplay.LABEL);
            return;
        }

        renderDepthAndGas(graphics, snapshot);
        renderAscent(graphics, snapshot);
        List<String> warnings = DiveReadout.warnings(snapshot);
        // Ceiling division by three with a floor of one page: 0 warnings give 1 page, 3 give 1, 4
        // give 2, and 7 give 3.
        int pages = Math.max(1, (warnings.size() + 2) / 3);
        // Clamping here cancels an overshoot from the next button and follows a list that shrank;
        // for example, page 2 with 4 warnings becomes page 1.
        warningPage = Math.clamp(warningPage, 0, pages - 1);
        navigation(graphics, warningPage, pages);
        // Warnings sit higher in compact mode because the reserve/stress row is not drawn there.
        int y = compact ? 186 : 206;
        OledDisplay.rule(graphics, 14, y - 8, 292);
        if (warnings.isEmpty())
            OledDisplay.text(graphics, "STATUS NORMAL", 14, y, 292, OledDisplay.LABEL);
        else
        {
            // Draws up to three rows, and the index check skips empty slots on the last page; for
            // example, page 1 of 4 warnings draws only index 3.
            for (int i = 0; i < 3; i++)
            {
                int index = warningPage * 3 + i;
                if (index < warnings.size())
                    OledDisplay.text(graphics, warnings.get(index), 14,
                            y + i * 14, 292, OledDisplay.ALERT);
            }
        }
    }

    private void renderHeader(GuiGraphics graphics)
    {
        OledDisplay.text(graphics, help ? "RECOVERY GUIDE" : "DIVING COMPUTER",
                14, 12, 125, OledDisplay.WHITE);
        // Label and tooltip are rebuilt from the config every frame, so they always show the
        // current alarm setting.
        alarm.setLabel(DivingConfig.COMPUTER_ALARMS.get() ? "SND" : "MUTE");
        alarm.setToolTip(Component.literal(DivingConfig.COMPUTER_ALARMS.get()
                ? "Computer alarms on. Click to mute."
                : "Computer alarms muted. Click to enable."));
        guide.setLabel(help ? "LIVE" : "HELP");
        guide.setToolTip(Component.literal(help ? "Return to live instruments"
                : "Condition causes and recovery"));
        OledDisplay.rule(graphics, 14, 31, 292);
    }

    private void renderDepthAndGas(GuiGraphics graphics, DivingPackets.Snapshot snapshot)
    {
        OledDisplay.text(graphics, "DEPTH / BLOCKS", 14, 39, 142, OledDisplay.LABEL);
        OledDisplay.text(graphics, "PRESSURE / ATM", 178, 39, 128, OledDisplay.LABEL);
        OledDisplay.value(graphics, DiveReadout.format("%.1f", snapshot.depth()),
                14, 54, 2.2f, 145);
        OledDisplay.value(graphics, DiveReadout.format("%.2f", snapshot.pressure()),
                178, 56, 1.8f, 128);
        OledDisplay.rule(graphics, 14, 80, 292);

        OledDisplay.text(graphics, "GAS TIME / HERE", 14, 88, 142, OledDisplay.LABEL);
        // When the ceiling is above zero, the right column shows the stop depth and the next stop
        // time; otherwise it shows no-decompression time and the gas mix name.
        OledDisplay.text(graphics, snapshot.ceiling() > 0 ? "STOP / BLOCKS" : "NO-DECO TIME",
                178, 88, 128, OledDisplay.LABEL);
        OledDisplay.text(graphics, DiveReadout.gasTime(snapshot),
                14, 102, 142, OledDisplay.WHITE);
        // ndl is formatted as seconds: 3600 or more shows 60m+, and 125, for example, becomes 2m
        // 5s.
        String stopReadout = snapshot.ceiling() > 0
                ? DiveReadout.format("%.0f", snapshot.ceiling())
                : snapshot.ndl() >= 3600 ? "60m+"
                : (snapshot.ndl() / 60) + "m " + (snapshot.ndl() % 60) + "s";
        OledDisplay.text(graphics, stopReadout, 178, 102, 128, OledDisplay.WHITE);
        OledDisplay.text(graphics, DiveReadout.format("GAS %.0f / %.0f",
                snapshot.gas(), snapshot.capacity()), 14, 119, 152, OledDisplay.LABEL);
        OledDisplay.text(graphics, snapshot.ceiling() > 0
                ? "NEXT " + DiveReadout.stopTime(snapshot)
                : new GasMix(snapshot.oxygen(), snapshot.helium()).name(),
                178, 119, 128, snapshot.ceiling() > 0 ? OledDisplay.ALERT : OledDisplay.LABEL);
        OledDisplay.rule(graphics, 14, 132, 292);
    }

    private void renderAscent(GuiGraphics graphics, DivingPackets.Snapshot snapshot)
    {
        OledDisplay.text(graphics, DiveReadout.format("ASCENT %+.2f b/s", snapshot.ascent()),
                14, 140, 152, OledDisplay.WHITE);
        OledDisplay.text(graphics, DiveReadout.format("LIMIT %.2f b/s", snapshot.safeAscent()),
                178, 140, 128, OledDisplay.LABEL);
        OledDisplay.ascentBar(graphics, 14, 154, 292, snapshot);
        // Uses the alert colour when the ascent rate is above the limit or a ceiling exists.
        OledDisplay.text(graphics, DiveReadout.ascentStatus(snapshot),
                14, 166, 292, snapshot.ascent() > snapshot.safeAscent() || snapshot.ceiling() > 0
                ? OledDisplay.ALERT : OledDisplay.LABEL);
        // The compact window has no room for the reserve and stress row.
        if (!compact)
        {
            OledDisplay.text(graphics, DiveReadout.format("O2 reserve %.0f%%",
                    snapshot.oxygenation()), 14, 184, 152, OledDisplay.LABEL);
            OledDisplay.text(graphics, snapshot.depthHold() ? "BUOYANCY HOLD ON"
                    : DiveReadout.format("Deco stress %.0f", snapshot.stress()),
                    178, 184, 128, OledDisplay.LABEL);
        }
    }

    private void navigation(GuiGraphics graphics, int page, int pages)
    {
        // The arrows appear only with two or more pages, and each is disabled at its own end, so
        // the buttons cannot step below page 0 or past the last page.
        previous.visible = next.visible = pages > 1;
        previous.active = page > 0;
        next.active = page + 1 < pages;
        if (pages > 1)
            OledDisplay.text(graphics, (page + 1) + "/" + pages,
                    144, 13, 29, OledDisplay.LABEL);
    }

    private void renderHelp(GuiGraphics graphics)
    {
        // One card per page in compact mode and two otherwise; pages is the ceiling of the effect
        // count divided by that number, so 5 effects give 3 pages at two per page.
        int perPage = compact ? 1 : 2;
        int pages = (DivingEffects.ALL.size() + perPage - 1) / perPage;
        helpPage = Math.clamp(helpPage, 0, pages - 1);
        navigation(graphics, helpPage, pages);
        // Cards share the window height left after 56 pixels of header and margin: 260 - 56 = 204
        // gives two cards of 102, and compact 236 - 56 gives one card of 180.
        int cardHeight = (imageHeight - 56) / perPage;
        for (int i = 0; i < perPage; i++)
        {
            Holder<MobEffect> effect = DivingEffects.ALL.get(helpPage * perPage + i);
            int y = 42 + i * cardHeight;
            OledDisplay.text(graphics, effect.value().getDisplayName().getString(),
                    14, y, 152, OledDisplay.WHITE);
            DivingPackets.Snapshot snapshot = ClientRegistration.snapshot;
            if (snapshot != null)
            {
                // Picks the live reading that matches the effect; any effect not listed falls
                // through to the blackout bit in the snapshot's warning flags.
                String value = effect.equals(DivingEffects.HYPOXIA)
                        ? DiveReadout.format("RESERVE %.0f%%", snapshot.oxygenation())
                        : effect.equals(DivingEffects.NARCOSIS)
                        ? DiveReadout.format("EXPOSURE %.2f", snapshot.narcosis())
                        : effect.equals(DivingEffects.TOXICITY)
                        ? DiveReadout.format("EXPOSURE %.0f", snapshot.toxicity())
                        : effect.equals(DivingEffects.DECOMPRESSION)
                        ? DiveReadout.format("STRESS %.0f", snapshot.stress())
                        : effect.equals(DivingEffects.PRESSURE)
                        ? DiveReadout.format("INJURY %.0f", snapshot.pressureInjury())
                        : (snapshot.warnings() & DiverService.BLACKOUT) != 0 ? "UNCONSCIOUS" : "CONSCIOUS";
                OledDisplay.text(graphics, value, 178, y, 128, OledDisplay.LABEL);
            }
            int lineY = y + 17;
            // Each description component is wrapped at 280 pixels with 12 pixels per line and 5
            // more between components, and a component keeps its own style colour when it has one.
            for (Component text : DivingRecovery.description(effect))
            {
                for (FormattedCharSequence line : font.split(text, 280))
                {
                    graphics.drawString(font, line, 14, lineY,
                            text.getStyle().getColor() == null ? OledDisplay.WHITE
                                    : text.getStyle().getColor().getValue(), false);
                    lineY += 12;
                }
                lineY += 5;
            }
            // A divider is drawn only between cards, never after the last one.
            if (i + 1 < perPage)
                OledDisplay.rule(graphics, 14, y + cardHeight - 8, 292);
        }
    }

    @Override
    protected void renderForeground(GuiGraphics graphics, int mouseX, int mouseY, float partial)
    {
        super.renderForeground(graphics, mouseX, mouseY, partial);
        // Tooltips describe the live instruments only, and the checks below read the snapshot, so
        // help mode and a missing snapshot return early.
        if (help || ClientRegistration.snapshot == null) return;
        // Converts the mouse position to window-relative coordinates so it matches the layout
        // offsets used in renderLabels.
        int x = mouseX - leftPos;
        int y = mouseY - topPos;
        String tip = null;
        // Regions are tested in order: gas time, then the stop/NDL block, then the mix summary,
        // then the ascent area. The stop block reaches 130 when a ceiling adds the NEXT line;
        // otherwise it ends at 113, so the mix name below gets its own tip.
        if (x >= 14 && x < 167 && y >= 86 && y < 129)
            tip = "Estimated time for the active supply at this depth. "
                    + "Excludes spare cylinders, travel and decompression stops. "
                    + "-- means no managed supply estimate.";
        else if (x >= 178 && x < 306 && y >= 86
                && y < (ClientRegistration.snapshot.ceiling() > 0 ? 130 : 113))
            tip = ClientRegistration.snapshot.ceiling() > 0
                ? "The minimum permitted depth. NEXT estimates when the next "
                + "shallower stop clears if you hold your current depth and "
                + "gas. It excludes later stops and ascent. MOVE TO STOP means "
                + "this depth cannot clear the next step within an hour."
                : "Estimated time at this depth before a decompression stop "
                + "becomes necessary. This is separate from gas time.";
        else if (x >= 178 && x < 306 && y >= 116 && y < 130)
            tip = new GasMix(ClientRegistration.snapshot.oxygen(),
                    ClientRegistration.snapshot.helium()).summary();
        else if (x >= 14 && x < 306 && y >= 138 && y < 176)
            tip = "The marker is your server's ascent limit. Amber means too fast. "
                    + "A stop ceiling still applies at a slow ascent rate. "
                    + DepthHoldClient.help();
        // The tip is wrapped to 240 pixels and drawn at the mouse position.
        if (tip != null)
            graphics.renderTooltip(font, font.split(Component.literal(tip), 240),
                    mouseX, mouseY);
    }
}
