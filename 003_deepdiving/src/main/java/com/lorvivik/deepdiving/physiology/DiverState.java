/*
 * Holds one diver's tissue loads, gas, depth and effect levels, plus fin and depth-hold tracking.
 * Only part of it round-trips through NBT: save writes oxygenation, toxicity, stress, pressure
 * injury, blackout and the first four nitrogen and helium entries. load reads those back with
 * range checks and leaves every other field at its default.
 */
package com.lorvivik.deepdiving.physiology;

import com.lorvivik.deepdiving.config.PressureProfile;
import com.lorvivik.deepdiving.gas.GasMix;
import com.lorvivik.deepdiving.util.Bounds;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Persisted and runtime diving state. */
public final class DiverState {
  public final TissueModel tissues = new TissueModel();
  public double oxygenation = 100; public double toxicity; public double decompressionStress;
  public double depth; public double pressure = 1; public double ascentRate; public double previousY;
  /**
   * gasSeconds starts at -1, the same value DiveComputerTools.gasSeconds returns when no estimate
   * is possible.
   */
  public double gas; public double gasCapacity; public double narcosis; public double gasSeconds = -1;
  public GasMix mixture = GasMix.AIR;
  public boolean initialized, supplied, underwater, emergency, finsFloating;
  public int warnings; public int noDecoSeconds = 3600; public double ceiling; public int stopSeconds;
  public boolean depthHold, finSwimming, finPoseControlled;
  public boolean finVertical, finMoving; public double finTargetY, finDepth;
  public ResourceKey<Level> finDimension; public Vec3 finPreviousPosition;
  public double heldDepth, holdTargetY; public long lastHoldRequest = -20;
  public ResourceKey<Level> holdDimension; public PressureProfile holdProfile; public Vec3 holdPreviousPosition;
  public double pressureInjury, pressureShock, previousPressure = 1; public boolean blackedOut;
  public ResourceKey<Level> previousDimension; public PressureProfile previousProfile;

  public CompoundTag save() {
    final CompoundTag tag = new CompoundTag(); tag.m_128347_("oxygenation", oxygenation);
    tag.m_128347_("toxicity", toxicity); tag.m_128347_("stress", decompressionStress);
    tag.m_128347_("pressureInjury", pressureInjury); tag.m_128379_("blackedOut", blackedOut);
    // The loop assumes both tissue arrays hold at least four entries, and it must stay in step
    // with the loop in load.
    for (int i = 0; i < 4; i++) { tag.m_128347_("n" + i, tissues.nitrogen[i]); tag.m_128347_("h" + i, tissues.helium[i]); }
    return tag;
  }

  public static DiverState load(CompoundTag tag) {
    final DiverState state = new DiverState();
    // Oxygenation is read only when m_128441_ accepts the key; otherwise the default 100 stays.
    if (tag.m_128441_("oxygenation")) { state.oxygenation = finite(tag.m_128459_("oxygenation"), 100, 0, 100); }
    state.toxicity = finite(tag.m_128459_("toxicity"), 0, 0, 300); state.decompressionStress = finite(tag.m_128459_("stress"), 0, 0, 300);
    state.pressureInjury = finite(tag.m_128459_("pressureInjury"), 0, 0, 100);
    state.blackedOut = tag.m_128471_("blackedOut");
    for (int i = 0; i < 4; i++) {
      // A nitrogen entry that fails the same check keeps whatever new TissueModel() set, and a
      // non-finite one becomes SURFACE_NITROGEN; helium is read unconditionally with fallback 0.
      if (tag.m_128441_("n" + i)) { state.tissues.nitrogen[i] = finite(tag.m_128459_("n" + i), TissueModel.SURFACE_NITROGEN, 0, 1000); }
      state.tissues.helium[i] = finite(tag.m_128459_("h" + i), 0, 0, 1000);
    }
    return state;
  }

  /**
   * A non-finite value yields the fallback without clamping; a finite value is clamped, so a
   * stored oxygenation of 150 loads as 100.
   */
  private static double finite(double value, double fallback, double minimum, double maximum) {
    return Double.isFinite(value) ? Bounds.clamp(value, minimum, maximum) : fallback;
  }
}
