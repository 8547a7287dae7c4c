/*
 * Feeds Create display links with text about a GasMachine: a status line, then one line per
 * non-empty tank with the fluid name and amount in mB, then the target summary. Any other source
 * block entity yields EMPTY.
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
import net.minecraftforge.fluids.capability.templates.FluidTank;

public final class GasDisplaySource extends DisplaySource {
    @Override
    public List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats) {
        if (!(context.getSourceBlockEntity() instanceof GasMachine machine)) {
            return EMPTY;
        }
        List<MutableComponent> lines = new ArrayList<>();
        lines.add(Component.m_237113_(GasMachine.statusText(machine.status)));
        // Empty tanks are skipped, so the line count varies. A machine with two tanks, one of them
        // empty, shows three lines.
        for (FluidTank tank : machine.tanks) {
            if (!tank.isEmpty()) {
                lines.add(Component.m_237113_(tank.getFluid().getDisplayName().getString() + " " + tank.getFluidAmount() + " mB"));
            }
        }
        lines.add(Component.m_237113_(machine.target.summary()));
        return lines;
    }

    @Override
    public Component getName() {
        // The key is resolved through the language files.
        return Component.m_237115_("display_source.deepdiving.gas_status");
    }

    @Override
    public int getPassiveRefreshTicks() {
        // Passive refreshes happen every 20 ticks.
        return 20;
    }
}
