// Stand-in for Minecraft's RandomSource: a seeded random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        // The seed is System.nanoTime alone, so two sources made in the same nanosecond give equal
        // sequences; Minecraft mixes the time with a seed uniquifier that changes on every call.
        return create(System.nanoTime());
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override
            public int nextInt() {
                return random.nextInt();
            }

            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public float nextFloat() {
                return random.nextFloat();
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }

            @Override
            public boolean nextBoolean() {
                return random.nextBoolean();
            }

            @Override
            public double nextGaussian() {
                return random.nextGaussian();
            }

            @Override
            public long nextLong() {
                return random.nextLong();
            }
        };
    }

    int nextInt();

    int nextInt(int bound);

    float nextFloat();

    double nextDouble();

    boolean nextBoolean();

    double nextGaussian();

    long nextLong();

    default int nextIntBetweenInclusive(int min, int max) {
        return min + nextInt(max - min + 1);
    }

    public static RandomSource m_216335_(long a0) {
        return create(a0);
    }

    public static RandomSource m_216327_() {
        return RandomSource.create();
    }

    public default double m_188500_() {
        return nextDouble();
    }

    public default float m_188501_() {
        return nextFloat();
    }

    public default double m_188583_() {
        return nextGaussian();
    }

    public default int m_188503_(int a0) {
        return nextInt(a0);
    }
}
