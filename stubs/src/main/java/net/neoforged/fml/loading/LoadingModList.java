// Stand-in for NeoForge's LoadingModList: the mods found on the classpath (their neoforge.mods.toml files), plus minecraft and neoforge.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.neoforged.fml.loading.moddiscovery.ModInfo;

/**
 * Builds the list once, on the first get: minecraft and neoforge, then each [[mods]] table read
 * line by line from key = "value" pairs, not through a TOML parser as NeoForge does.
 */
public class LoadingModList {
    private static final Pattern ENTRY = Pattern.compile("^\\s*(modId|displayName)\\s*=\\s*\"([^\"]*)\"");
    private static LoadingModList instance;

    private final List<ModInfo> mods;

    private LoadingModList(List<ModInfo> mods) {
        this.mods = Collections.unmodifiableList(mods);
    }

    public static synchronized LoadingModList get() {
        if (instance == null) {
            List<ModInfo> mods = new ArrayList<>(List.of(new ModInfo("minecraft", "Minecraft"), new ModInfo("neoforge", "NeoForge")));
            try {
                for (URL url : Collections.list(LoadingModList.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                    try (InputStream in = url.openStream()) {
                        read(new String(in.readAllBytes(), StandardCharsets.UTF_8), mods);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Could not read the mods' metadata", e);
            }
            instance = new LoadingModList(mods);
        }
        return instance;
    }

    /** Reads the modId and displayName of each [[mods]] table. */
    private static void read(String toml, List<ModInfo> mods) {
        String section = "";
        String modId = null;
        String displayName = null;
        // The appended [end] header flushes the last table.
        for (String line : (toml + "\n[end]").split("\n")) {
            if (line.strip().startsWith("[")) {
                if (section.equals("[[mods]]") && modId != null) {
                    mods.add(new ModInfo(modId, displayName != null ? displayName : modId));
                }
                section = line.strip();
                modId = null;
                displayName = null;
                continue;
            }
            Matcher matcher = ENTRY.matcher(line);
            if (matcher.find()) {
                if (matcher.group(1).equals("modId")) {
                    modId = matcher.group(2);
                } else {
                    displayName = matcher.group(2);
                }
            }
        }
    }

    public List<ModInfo> getMods() {
        return mods;
    }
}
