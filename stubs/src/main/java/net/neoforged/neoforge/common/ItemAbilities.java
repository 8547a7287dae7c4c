// Stand-in for NeoForge's ItemAbilities: the item abilities NeoForge names.
package net.neoforged.neoforge.common;

public final class ItemAbilities {
    public static final ItemAbility SHEARS_DIG = ItemAbility.get("shears_dig");

    private ItemAbilities() {
    }
}
