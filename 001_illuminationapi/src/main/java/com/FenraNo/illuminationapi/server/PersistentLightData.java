/*
 * Stores a level's saved lights as world saved data, keyed by UUID and kept in insertion order.
 * get loads or creates the instance for a level, and add, update, remove and clearLights change
 * the map and mark it dirty so the game writes it at the next save. save writes each entry as an
 * Id plus a Spec compound in a Lights list, and load rebuilds the map from that list, skipping
 * entries that fail to parse.
 */
package com.FenraNo.illuminationapi.server;

import com.FenraNo.illuminationapi.LightSpec;
import com.FenraNo.illuminationapi.LightType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

public final class PersistentLightData extends SavedData {
    private static final String FILE_NAME = "illuminationapi_lights";
    /**
     * The constructor builds an empty store for a level with no saved file, and load rebuilds one
     * from the file.
     */
    private static final Factory<PersistentLightData> FACTORY = new Factory<>(PersistentLightData::new, PersistentLightData::load);

    /**
     * Insertion order decides the order of saving and snapshots, and replacing a value with put
     * keeps its position.
     */
    private final Map<UUID, LightSpec> lights = new LinkedHashMap<>();

    public static PersistentLightData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(FACTORY, FILE_NAME);
    }

    /**
     * Returns the live map, not a copy, and changes made through it are not marked dirty by this
     * class.
     */
    public Map<UUID, LightSpec> lights() {
        return lights;
    }

    public UUID add(LightSpec spec) {
        UUID id = UUID.randomUUID();
        this.lights.put(id, spec);
        this.setDirty();
        return id;
    }

    public boolean update(UUID id, LightSpec spec) {
        // Only an id already present is updated. An unknown id returns false without inserting,
        // which lets ServerLightRegistry try its runtime map next.
        if (!this.lights.containsKey(id)) {
            return false;
        }

        this.lights.put(id, spec);
        this.setDirty();
        return true;
    }

    public boolean remove(UUID id) {
        if (this.lights.remove(id) == null) {
            return false;
        }

        this.setDirty();
        return true;
    }

    public void clearLights() {
        // Skips setDirty when the map is already empty, so clearing an empty store does not force
        // a rewrite.
        if (this.lights.isEmpty()) {
            return;
        }

        this.lights.clear();
        this.setDirty();
    }

    public static PersistentLightData load(CompoundTag tag, HolderLookup.Provider registries) {
        PersistentLightData data = new PersistentLightData();
        ListTag list = tag.getList("Lights", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag lightTag = list.getCompound(i);
            // A runtime exception in one entry, such as a bad Id, drops only that light, and the
            // rest still load.
            try {
                UUID id = lightTag.getUUID("Id");
                LightSpec spec = readSpec(lightTag.getCompound("Spec"));
                data.lights.put(id, spec);
            } catch (RuntimeException ignored) {
                // Skip corrupted entries.
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, LightSpec> entry : this.lights.entrySet()) {
            CompoundTag lightTag = new CompoundTag();
            lightTag.putUUID("Id", entry.getKey());
            lightTag.put("Spec", writeSpec(entry.getValue()));
            list.add(lightTag);
        }
        tag.put("Lights", list);
        return tag;
    }

    private static CompoundTag writeSpec(LightSpec spec) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Type", spec.type().name());
        writeVec(tag, "Position", spec.position());
        writeVec(tag, "Direction", spec.direction());
        tag.putFloat("Range", spec.range());
        tag.putFloat("OuterAngle", spec.outerAngle());
        tag.putFloat("InnerAngle", spec.innerAngle());
        tag.putFloat("ApertureRadius", spec.apertureRadius());
        tag.putFloat("Width", spec.width());
        tag.putFloat("Height", spec.height());
        tag.putInt("Color", spec.color());
        tag.putFloat("SurfaceIntensity", spec.surfaceIntensity());
        tag.putFloat("VolumeIntensity", spec.volumeIntensity());
        tag.putBoolean("Enabled", spec.enabled());
        tag.putBoolean("CastsShadows", spec.castsShadows());
        return tag;
    }

    private static LightSpec readSpec(CompoundTag tag) {
        LightType type;
        try {
            // The type is stored by name, so reordering the LightType constants does not affect
            // saved data, unlike the network ordinal. Unknown or missing names fall back to SPOT.
            type = LightType.valueOf(tag.getString("Type"));
        } catch (IllegalArgumentException ignored) {
            type = LightType.SPOT;
        }

        // Missing numeric or boolean keys read as zero or false, because CompoundTag getters
        // return defaults instead of throwing.
        return new LightSpec(
                type,
                readVec(tag, "Position"),
                readVec(tag, "Direction"),
                tag.getFloat("Range"),
                tag.getFloat("OuterAngle"),
                tag.getFloat("InnerAngle"),
                tag.getFloat("ApertureRadius"),
                tag.getFloat("Width"),
                tag.getFloat("Height"),
                tag.getInt("Color"),
                tag.getFloat("SurfaceIntensity"),
                tag.getFloat("VolumeIntensity"),
                tag.getBoolean("Enabled"),
                tag.getBoolean("CastsShadows")
        );
    }

    private static void writeVec(CompoundTag tag, String name, Vec3 vec) {
        CompoundTag v = new CompoundTag();
        v.putDouble("X", vec.x);
        v.putDouble("Y", vec.y);
        v.putDouble("Z", vec.z);
        tag.put(name, v);
    }

    private static Vec3 readVec(CompoundTag tag, String name) {
        // A missing vector compound reads as an empty tag, so the vector comes back as (0, 0, 0).
        CompoundTag v = tag.getCompound(name);
        return new Vec3(v.getDouble("X"), v.getDouble("Y"), v.getDouble("Z"));
    }
}
