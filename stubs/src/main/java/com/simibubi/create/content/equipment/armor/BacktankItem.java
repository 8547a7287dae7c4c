// Stand-in for Create's BacktankItem: the chest piece that holds air for the diving helmet.
package com.simibubi.create.content.equipment.armor;

import net.minecraft.world.item.Item;

public class BacktankItem extends Item {
    public BacktankItem(Properties properties) {
        super(properties);
    }
}
