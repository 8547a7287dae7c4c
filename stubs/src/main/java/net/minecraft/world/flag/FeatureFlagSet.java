// Stand-in for Minecraft's FeatureFlagSet: the enabled experimental features (always the default set here).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    static final FeatureFlagSet DEFAULT = new FeatureFlagSet();

    public static FeatureFlagSet of() {
        // Every set here is this one instance, so sets never differ in flags.
        return DEFAULT;
    }

    private FeatureFlagSet() {
    }
}
