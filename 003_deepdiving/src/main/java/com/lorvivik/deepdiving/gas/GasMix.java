/*
 * Holds a breathing gas as whole oxygen and helium percentages, with nitrogen as the remainder. It
 * derives fractions, partial pressures, depth limits, display names and integer splits of a
 * quantity from them. The constructor and CODEC both reject mixes whose parts exceed 100%, so
 * every derived method can assume nitrogen is between 0 and 99.
 */
package com.lorvivik.deepdiving.gas;

import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.config.PressureProfile;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;

public record GasMix(int oxygen, int helium) {
    public static final GasMix AIR = new GasMix(21, 0);
    public static final GasMix NITROX = new GasMix(32, 0);
    public static final GasMix TRIMIX = new GasMix(18, 45);
    public static final GasMix HELIOX = new GasMix(21, 79);

    private record Percentages(int oxygen, int helium) {}
    /**
     * Decodes into Percentages first so that a sum over 100% becomes a DataResult error instead of
     * the constructor's exception; helium caps at 99 because oxygen is at least 1.
     */
    public static final Codec<GasMix> CODEC = RecordCodecBuilder.<Percentages>create(i -> i.group(
        Codec.intRange(1, 100).fieldOf("oxygen").forGetter(Percentages::oxygen),
        Codec.intRange(0, 99).fieldOf("helium").forGetter(Percentages::helium)
    ).apply(i, Percentages::new)).comapFlatMap(
        p -> p.oxygen + p.helium <= 100 ? DataResult.success(new GasMix(p.oxygen, p.helium)) : DataResult.error(() -> "Gas fractions exceed 100%"),
        m -> new Percentages(m.oxygen, m.helium)
    );

    public GasMix {
        if (oxygen < 1 || oxygen > 100 || helium < 0 || helium > 100 - oxygen) {
            throw new IllegalArgumentException("Gas fractions must add to 100%, with some oxygen");
        }
    }

    /** Splits a transaction into oxygen, inert nitrogen and helium without losing leftover units. */
    public int[] constituents(int amount) {
        // Bounding amount at 1,000,000 keeps amount times a percentage at or below 100,000,000,
        // inside int range.
        if (amount < 0 || amount > 1000000) throw new IllegalArgumentException("Invalid gas transaction quantity");
        int[] result = {amount * oxygen / 100, amount * nitrogen() / 100, amount * helium / 100};
        int[] remainder = {amount * oxygen % 100, amount * nitrogen() % 100, amount * helium % 100};
        // Largest-remainder rounding: leftover is at most 2, each unit goes to the highest
        // remainder with ties to the earlier index, and -1 stops one part taking two units. AIR
        // with 10 gives 2, 7, 0 with remainders 10, 90, 0, so nitrogen gets the leftover: 2, 8, 0.
        for (int leftover = amount - result[0] - result[1] - result[2]; leftover > 0; leftover--) {
            int best = 0;
            for (int i = 1; i < 3; i++) if (remainder[i] > remainder[best]) best = i;
            result[best]++;
            remainder[best] = -1;
        }
        return result;
    }

    public int nitrogen() { return 100 - oxygen - helium; }
    public double oxygenFraction() { return oxygen / 100.0; }
    public double nitrogenFraction() { return nitrogen() / 100.0; }
    public double heliumFraction() { return helium / 100.0; }
    public double oxygenPartialPressure(double ambientPressureAtm) { return oxygenFraction() * ambientPressureAtm; }
    public double narcoticPressure(double ambientPressureAtm) { return nitrogenFraction() * ambientPressureAtm; }
    /**
     * Linear model of 1 atm at the surface plus one per blocksPerAtmosphere; AIR at 10 gives (1.4
     * / 0.21 - 1) * 10, about 56.7, while minimumDepth goes negative and clamps to 0 for any
     * oxygen of 16% or more.
     */
    public double maximumDepth(double blocksPerAtmosphere) { return Math.max(0, (1.4 / oxygenFraction() - 1) * blocksPerAtmosphere); }
    public double minimumDepth(double blocksPerAtmosphere) { return Math.max(0, (0.16 / oxygenFraction() - 1) * blocksPerAtmosphere); }
    public double maximumDepth(PressureProfile profile) { return profile.depthAtPressure(DivingConfig.MAX_OXYGEN.get() / oxygenFraction()); }
    public double minimumDepth(PressureProfile profile) { return profile.depthAtPressure(DivingConfig.MIN_OXYGEN.get() / oxygenFraction()); }

    public String name() {
        if (equals(AIR)) return "Air 21/79";
        if (helium == 0) return "Nitrox " + oxygen;
        return (nitrogen() == 0 ? "Heliox " : "Trimix ") + oxygen + "/" + helium;
    }

    public String summary() { return String.format(Locale.ROOT, "O2 %d%% / N2 %d%% / He %d%%", oxygen, nitrogen(), helium); }
}
