// Stand-in for Forge's NetworkRegistry: makes the named channels; both ends of the integrated game speak the same protocol.
package net.minecraftforge.network;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final Set<ResourceLocation> CHANNELS = new HashSet<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        if (!CHANNELS.add(name)) {
            throw new IllegalArgumentException("Network channel " + name + " is already registered");
        }
        String version = networkProtocolVersion.get();
        // Forge tests these predicates against the other side's version at connection; this stub
        // tests its own version here and throws.
        if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
            throw new IllegalStateException("Network channel " + name + " rejects its own protocol version " + version);
        }
        return new SimpleChannel(name);
    }

    private NetworkRegistry() {
    }
}
