// Stand-in for Minecraft's Language: en_us translations read from every mod's assets/<mod>/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            instance.load();
        }
        return instance;
    }

    private void load() {
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    java.nio.file.Path dir = java.nio.file.Path.of(root.toURI());
                    try (var mods = java.nio.file.Files.list(dir)) {
                        for (java.nio.file.Path mod : (Iterable<java.nio.file.Path>) mods::iterator) {
                            java.nio.file.Path lang = mod.resolve("lang/en_us.json");
                            if (java.nio.file.Files.exists(lang)) {
                                read(lang.toUri().toURL());
                            }
                        }
                    }
                } else if (root.getProtocol().equals("jar")) {
                    String jar = root.getPath().substring(5, root.getPath().indexOf('!'));
                    try (java.util.jar.JarFile file = new java.util.jar.JarFile(java.net.URLDecoder.decode(jar, StandardCharsets.UTF_8))) {
                        for (var entry : java.util.Collections.list(file.entries())) {
                            if (entry.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                                read(new URL("jar:file:" + jar + "!/" + entry.getName()));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any unreadable lang file stops loading here, where Minecraft's default language logs
            // the failed file and keeps what it read.
            throw new IllegalStateException("Could not read the lang files", e);
        }
    }

    private void read(URL url) throws java.io.IOException {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            // Values are kept as written, where Minecraft's loader rewrites numeric format codes
            // such as %d into %s.
            json.entrySet().forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
        }
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }
}
