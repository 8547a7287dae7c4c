/*
 * Immutable record of a cylinder's gas mix, remaining quantity and backup flag, checked in the
 * constructor and serialised through CODEC, whose 0 to 1,000,000 range matches that check.
 */
package com.lorvivik.deepdiving.gas;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record CylinderSupply(GasMix mix, double remaining, boolean backupEnabled) {
    public static final CylinderSupply EMPTY = new CylinderSupply(GasMix.AIR, 0, false);
    public static final Codec<CylinderSupply> CODEC = RecordCodecBuilder.create(i -> i.group(
        GasMix.CODEC.fieldOf("mix").forGetter(CylinderSupply::mix),
        Codec.doubleRange(0, 1_000_000.0).fieldOf("remaining").forGetter(CylinderSupply::remaining),
        Codec.BOOL.optionalFieldOf("backup_enabled", false).forGetter(CylinderSupply::backupEnabled)
    ).apply(i, CylinderSupply::new));

    public CylinderSupply {
        if (mix == null || !Double.isFinite(remaining) || remaining < 0 || remaining > 1_000_000.0) {
            throw new IllegalArgumentException("Invalid gas quantity");
        }
    }

    /**
     * Negative amounts count as zero and the result never drops below zero: with 5 remaining,
     * consume(8) gives 0.
     */
    public CylinderSupply consume(double amount) {
        return new CylinderSupply(mix, Math.max(0, remaining - Math.max(0, amount)), backupEnabled);
    }
}
