/*
 * Mutable per-diver record of physiology, gas, depth and movement-control fields. Only
 * oxygenation, toxicity, decompression stress, pressure injury, blackout and the first four
 * nitrogen and helium tissue slots are written by save and restored by load. Every other field
 * starts at its declared default after a load.
 */
package com.lorvivik.deepdiving.physiology;

import com.lorvivik.deepdiving.config.PressureProfile;
import com.lorvivik.deepdiving.gas.GasMix;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class DiverState {
    public final TissueModel tissues = new TissueModel();
    public double oxygenation = 100;
    public double toxicity;
    public double decompressionStress;
    public double depth;
    public double pressure = 1;
    public double ascentRate;
    public double previousY;
    public double gas;
    public double gasCapacity;
    public double narcosis;
    /**
     * -1 matches what DiveComputerTools.gasSeconds returns when the time cannot be computed.
     */
    public double gasSeconds = -1;
    public GasMix mixture = GasMix.AIR;
    public boolean initialized;
    public boolean supplied;
    public boolean underwater;
    public boolean emergency;
    public int warnings;
    public int noDecoSeconds = 3600;
    public double ceiling;
    public int stopSeconds;
    public boolean depthHold;
    public boolean finsFloating;
    public boolean finSwimming;
    public boolean finPoseControlled;
    public boolean finVertical;
    public boolean finMoving;
    public double finTargetY;
    public double finDepth;
    public ResourceKey<Level> finDimension;
    public Vec3 finPreviousPosition;
    public double heldDepth;
    public double holdTargetY;
    public long lastHoldRequest = -20L;
    public ResourceKey<Level> holdDimension;
    public PressureProfile holdProfile;
    public Vec3 holdPreviousPosition;
    public double pressureInjury;
    public double pressureShock;
    public double previousPressure = 1.0D;
    public boolean blackedOut;
    public ResourceKey<Level> previousDimension;
    public PressureProfile previousProfile;

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("oxygenation", oxygenation);
        tag.putDouble("toxicity", toxicity);
        tag.putDouble("stress", decompressionStress);
        tag.putDouble("pressureInjury", pressureInjury);
        tag.putBoolean("blackedOut", blackedOut);
        // Assumes both tissue arrays hold at least four entries; the keys are n0 to n3 and h0 to
        // h3.
        for (int i = 0; i < 4; i++) {
            tag.putDouble("n" + i, tissues.nitrogen[i]);
            tag.putDouble("h" + i, tissues.helium[i]);
        }
        return tag;
    }

    public static DiverState load(CompoundTag tag) {
        DiverState state = new DiverState();
        // Checked with contains so that a missing key keeps the default of 100 instead of reading
        // as 0; a stored non-finite value also falls back to 100.
        if (tag.contains("oxygenation")) state.oxygenation = finite(tag.getDouble("oxygenation"), 100, 0, 100);
        // A missing key reads as 0, which is also this field's default, so no contains check is
        // needed.
        state.toxicity = finite(tag.getDouble("toxicity"), 0, 0, 300);
        state.decompressionStress = finite(tag.getDouble("stress"), 0, 0, 300);
        state.pressureInjury = finite(tag.getDouble("pressureInjury"), 0, 0, 100);
        state.blackedOut = tag.getBoolean("blackedOut");
        for (int i = 0; i < 4; i++) {
            // Nitrogen likewise uses contains, so absent slots keep the surface level instead of
            // dropping to zero.
            if (tag.contains("n" + i)) state.tissues.nitrogen[i] = finite(tag.getDouble("n" + i), TissueModel.SURFACE_NITROGEN, 0, 1000);
            state.tissues.helium[i] = finite(tag.getDouble("h" + i), 0, 0, 1000);
        }
        return state;
    }

    /**
     * Clamps finite values into range and replaces NaN or infinity with the fallback; for example,
     * toxicity 500 loads as 300, and NaN toxicity loads as 0.
     */
    private static double finite(double value, double fallback, double min, double max) {
        return Double.isFinite(value) ? Math.clamp(value, min, max) : fallback;
    }
}
