// Stand-in for Minecraft's FeatureFlags.
package net.minecraft.world.flag;

public final class FeatureFlags {
    /**
     * Both are the same flagless set here, while in Minecraft they hold the vanilla flag.
     */
    public static final FeatureFlagSet DEFAULT_FLAGS = FeatureFlagSet.DEFAULT;
    public static final FeatureFlagSet VANILLA_SET = FeatureFlagSet.DEFAULT;

    private FeatureFlags() {
    }

    public static final FeatureFlagSet f_244332_ = DEFAULT_FLAGS;
}
