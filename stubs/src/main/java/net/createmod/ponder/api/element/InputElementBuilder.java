// Stand-in for Ponder's InputElementBuilder: a hint for the input that a scene shows.
package net.createmod.ponder.api.element;

import net.minecraft.world.item.ItemStack;

public interface InputElementBuilder {
    InputElementBuilder withItem(ItemStack stack);

    InputElementBuilder rightClick();

    InputElementBuilder whileSneaking();
}
