// Stand-in only (no Minecraft counterpart): the hosts' Java agent, which applies the mods' mixins with the real Mixin library,
// as the loaders do: every config that a neoforge.mods.toml on the classpath names in a [[mixins]] entry, and every config that the
// manifest (MixinConfigs) of a classpath root with a mods.toml names, as FML 47 reads them; on the client side.
package net.minecraft.server.mixin;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.List;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    private static final List<String> METADATA = List.of("META-INF/neoforge.mods.toml", "META-INF/mods.toml");
    private static final Pattern MIXIN_CONFIG = Pattern.compile("\\[\\[mixins\\]\\][^\\[]*?config\\s*=\\s*\"([^\"]+)\"");
    private static boolean started;
    /** The other loader's event handler annotation: its handlers don't exist under this loader, so they are hidden from the mixins. */
    private static String foreignHandler;

    /** Runs before the host's main method (or the test runner), so that no mixin target is loaded yet. */
    public static void premain(String args, Instrumentation instrumentation) throws IOException {
        MixinBootstrap.init();
        foreignHandler = ClassLoader.getSystemResource(METADATA.get(0)) != null
                ? "Lnet/minecraftforge/eventbus/api/SubscribeEvent;" : "Lnet/neoforged/bus/api/SubscribeEvent;";
        for (URL url : Collections.list(ClassLoader.getSystemResources(METADATA.get(0)))) {
            try (InputStream in = url.openStream()) {
                Matcher config = MIXIN_CONFIG.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (config.find()) {
                    Mixins.addConfiguration(config.group(1));
                }
            }
        }
        // A Forge mod names its configs in its jar's manifest: MixinConfigs, comma separated.
        for (URL url : Collections.list(ClassLoader.getSystemResources(METADATA.get(1)))) {
            String root = url.toString().substring(0, url.toString().length() - METADATA.get(1).length());
            try (InputStream in = URI.create(root + "META-INF/MANIFEST.MF").toURL().openStream()) {
                String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                for (String config : configs == null ? new String[0] : configs.split(",")) {
                    Mixins.addConfiguration(config.trim());
                }
            } catch (FileNotFoundException e) {
                // A mod without a manifest has no mixins.
            }
        }
        IMixinTransformer transformer = ((HostMixinService) MixinService.getService()).startGame();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || loader == ClassLoader.getPlatformClassLoader() || redefined != null || name == null
                        || name.startsWith("org/spongepowered/") || name.startsWith("org/objectweb/asm/")) {
                    return null;
                }
                try {
                    String className = name.replace('/', '.');
                    byte[] own = withoutForeignHandlers(bytes);
                    byte[] transformed = transformer.transformClassBytes(className, className, own);
                    return transformed == bytes ? null : transformed;
                } catch (Throwable e) {
                    // The JVM drops a transformer's exception and loads the class as it was.
                    System.err.println("Mixins could not be applied to " + name + ":");
                    e.printStackTrace();
                    return null;
                }
            }
        });
        started = true;
    }

    /** A stand-in that serves both loaders (Create's event handlers) keeps only this loader's overloads, as the real class has. */
    private static byte[] withoutForeignHandlers(byte[] bytes) {
        if (!new String(bytes, StandardCharsets.ISO_8859_1).contains(foreignHandler)) {
            return bytes;
        }
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        node.methods.removeIf(method -> method.visibleAnnotations != null
                && method.visibleAnnotations.stream().anyMatch(annotation -> annotation.desc.equals(foreignHandler)));
        ClassWriter writer = new ClassWriter(0);
        node.accept(writer);
        return writer.toByteArray();
    }

    /** The hosts call this as they load the mods, so that a game started without the agent fails instead of running without mixins. */
    public static void check() {
        if (!started) {
            throw new IllegalStateException("The mods' mixins are not applied: start Java with -javaagent:stubs/target/stubs-1.0.0-agent.jar"
                    + " (the start commands and the tests do)");
        }
    }

    private MixinAgent() {
    }
}
