// Stand-in for Minecraft's EntityRenderer: draws one kind of entity (never called: there is no GL).
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
}
