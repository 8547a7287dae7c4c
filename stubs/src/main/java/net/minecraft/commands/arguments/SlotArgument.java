// Stand-in for Minecraft's SlotArgument: an entity slot by name (armor.head|chest|legs|feet, weapon, weapon.mainhand,
// weapon.offhand, hotbar.0-8, inventory.0-26), as the game's slot number.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class SlotArgument implements ArgumentType<Integer> {
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_SLOT = new DynamicCommandExceptionType(
            name -> Component.translatable("slot.unknown", name));
    /**
     * Holds only these names; the game also accepts container, enderchest, villager and horse
     * slots, which this stub reports as unknown.
     */
    private static final Map<String, Integer> SLOTS = new HashMap<>();

    static {
        for (int i = 0; i < 9; i++) {
            SLOTS.put("hotbar." + i, i);
        }
        for (int i = 0; i < 27; i++) {
            SLOTS.put("inventory." + i, 9 + i);
        }
        SLOTS.put("weapon", 98);
        SLOTS.put("weapon.mainhand", 98);
        SLOTS.put("weapon.offhand", 99);
        SLOTS.put("armor.feet", 100);
        SLOTS.put("armor.legs", 101);
        SLOTS.put("armor.chest", 102);
        SLOTS.put("armor.head", 103);
    }

    public static SlotArgument slot() {
        return new SlotArgument();
    }

    public static int getSlot(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String name = reader.readUnquotedString();
        Integer slot = SLOTS.get(name);
        if (slot == null) {
            reader.setCursor(start);
            throw ERROR_UNKNOWN_SLOT.createWithContext(reader, name);
        }
        return slot;
    }
}
