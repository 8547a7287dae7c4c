/*
 * Turns a gas machine block entity into display-link text for Create. The text is a status line,
 * one line per non-empty tank, and a target summary. Any other source block gives the empty list,
 * and the link refreshes passively every 20 ticks.
 */
package com.lorvivik.deepdiving.compat;

import com.lorvivik.deepdiving.machine.GasMachine;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/** Compact gas-machine status for Create display links. */
public final class GasDisplaySource extends DisplaySource {
    @Override
    public List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats) {
        // A source that is not a GasMachine yields EMPTY, so the link shows nothing rather than
        // failing.
        if (!(context.getSourceBlockEntity() instanceof GasMachine machine)) return EMPTY;

        List<MutableComponent> lines = new ArrayList<>();
        lines.add(Component.literal(GasMachine.statusText(machine.status)));
        // Empty tanks are skipped, so the line count varies. For example, two filled tanks out of
        // three give four lines: the status, two tanks and the summary.
        for (FluidTank tank : machine.tanks) {
            if (!tank.isEmpty()) {
                lines.add(Component.literal(tank.getFluid().getHoverName().getString()
                        + " " + tank.getFluidAmount() + " mB"));
            }
        }
        lines.add(Component.literal(machine.target.summary()));
        return lines;
    }

    @Override
    public Component getName() {
        return Component.translatable("display_source.deepdiving.gas_status");
    }

    @Override
    public int getPassiveRefreshTicks() {
        return 20;
    }
}
