// Stand-in for Minecraft's DamageTypes: the keys of the vanilla damage types, registered with their message ids.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = register("generic", "generic", 0.0F);
    public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill", "genericKill", 0.0F);
    public static final ResourceKey<DamageType> DROWN = register("drown", "drown", 0.0F);
    public static final ResourceKey<DamageType> IN_WALL = register("in_wall", "inWall", 0.0F);
    public static final ResourceKey<DamageType> FALL = register("fall", "fall", 0.0F);
    public static final ResourceKey<DamageType> MAGIC = register("magic", "magic", 0.0F);
    public static final ResourceKey<DamageType> STARVE = register("starve", "starve", 0.0F);
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player", 0.1F);
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob", 0.1F);

    /**
     * Each type is registered into a built-in registry when the class loads; in Minecraft these
     * keys only name entries of the data-driven damage type registry, and DamageTypes registers
     * nothing.
     */
    private static ResourceKey<DamageType> register(String name, String msgId, float exhaustion) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.DAMAGE_TYPE, key.location(), new DamageType(msgId, exhaustion));
        return key;
    }

    private DamageTypes() {
    }
}
