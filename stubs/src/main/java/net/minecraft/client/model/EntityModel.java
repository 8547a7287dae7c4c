// Stand-in for Minecraft's EntityModel: the model of an entity, with its attack and riding state.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    public float attackTime;
    /** SRG twin of attackTime (nothing here changes it) */
    public float f_102608_;
    public boolean riding;
    public boolean young = true;
}
