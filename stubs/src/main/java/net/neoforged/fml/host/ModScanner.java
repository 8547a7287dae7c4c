// The loaders' mod discovery: each classpath root that holds a mods.toml is a mod file, and its classes are scanned for annotations.
package net.neoforged.fml.host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Reads mods.toml with regexes: the first modId = "..." in the text names the file's mod, and a
 * [[dependencies.x]] table counts only when modId is its first key, where NeoForge parses the
 * TOML.
 */
public final class ModScanner {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern DEPENDENCY = Pattern.compile("\\[\\[dependencies\\.[^\\]]+\\]\\]\\s*modId\\s*=\\s*\"([^\"]+)\"");

    /** One mod file: its mod id, the mods it depends on, its mods.toml text and the bytes of its classes. */
    public record ModFile(String modId, List<String> dependencies, String toml, Map<String, byte[]> classes) {
        /**
         * Treats a class as annotated when its bytes hold the descriptor anywhere, so a class that
         * only refers to the annotation matches too, and loads it initialized; NeoForge reads
         * annotations with ASM.
         */
        public List<Class<?>> annotated(String descriptor) throws ClassNotFoundException {
            List<Class<?>> out = new ArrayList<>();
            byte[] needle = descriptor.getBytes(StandardCharsets.UTF_8);
            for (Map.Entry<String, byte[]> entry : classes.entrySet()) {
                if (contains(entry.getValue(), needle)) {
                    out.add(Class.forName(entry.getKey(), true, ModScanner.class.getClassLoader()));
                }
            }
            return out;
        }
    }

    /** Finds the mod files that hold the given metadata file, ordered so that a mod comes after those it depends on. */
    public static List<ModFile> scan(String metadata) throws IOException {
        Map<String, ModFile> found = new LinkedHashMap<>();
        for (URL url : Collections.list(ModScanner.class.getClassLoader().getResources(metadata))) {
            String toml;
            try (InputStream in = url.openStream()) {
                toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Matcher id = MOD_ID.matcher(toml);
            if (!id.find()) {
                continue;
            }
            List<String> dependencies = new ArrayList<>();
            Matcher dependency = DEPENDENCY.matcher(toml);
            while (dependency.find()) {
                dependencies.add(dependency.group(1));
            }
            found.put(id.group(1), new ModFile(id.group(1), dependencies, toml, classes(url, metadata)));
        }
        List<ModFile> ordered = new ArrayList<>();
        for (ModFile file : found.values()) {
            order(file, found, ordered);
        }
        return ordered;
    }

    private static void order(ModFile file, Map<String, ModFile> found, List<ModFile> ordered) {
        if (ordered.contains(file)) {
            return;
        }
        for (String dependency : file.dependencies()) {
            if (found.containsKey(dependency) && !dependency.equals(file.modId())) {
                order(found.get(dependency), found, ordered);
            }
        }
        ordered.add(file);
    }

    private static Map<String, byte[]> classes(URL metadataUrl, String metadata) throws IOException {
        Map<String, byte[]> classes = new HashMap<>();
        try {
            Path root;
            FileSystem jar = null;
            if (metadataUrl.getProtocol().equals("jar")) {
                String spec = metadataUrl.toString();
                jar = FileSystems.newFileSystem(java.net.URI.create(spec.substring(0, spec.indexOf("!/"))), Map.of());
                root = jar.getPath("/");
            } else {
                root = Path.of(metadataUrl.toURI());
                for (int i = 0; i < metadata.split("/").length; i++) {
                    root = root.getParent();
                }
            }
            Path base = root;
            try (Stream<Path> files = Files.walk(base)) {
                for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    String name = base.relativize(file).toString().replace('\\', '/');
                    classes.put(name.substring(0, name.length() - 6).replace('/', '.'), Files.readAllBytes(file));
                }
            } finally {
                if (jar != null) {
                    jar.close();
                }
            }
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        return classes;
    }

    private static boolean contains(byte[] data, byte[] needle) {
        outer:
        for (int i = 0; i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    private ModScanner() {
    }
}
