// Stand-in for Ponder's WorldInstructions: changes to a scene's world.
package net.createmod.ponder.api.scene;

import java.util.function.Function;

import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public interface WorldInstructions {
    void showSection(Selection selection, Direction fadeInDirection);

    ElementLink<EntityElement> createEntity(Function<Level, Entity> factory);
}
