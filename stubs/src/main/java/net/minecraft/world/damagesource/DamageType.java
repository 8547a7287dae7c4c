// Stand-in for Minecraft's DamageType: the message id and exhaustion of a kind of damage.
package net.minecraft.world.damagesource;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;

public record DamageType(String msgId, float exhaustion) {
    /** Reads data/<namespace>/damage_type/<path>.json from the classpath; null when there is none. */
    public static DamageType load(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/damage_type/" + id.getPath() + ".json";
        InputStream in = DamageType.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            return new DamageType(json.get("message_id").getAsString(), json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read damage type " + path, e);
        }
    }
}
