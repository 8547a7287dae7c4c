// Stand-in for DataFixerUpper's MapCodec: encodes a value as entries of a map and decodes it back.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input);

    // Real DFU encodes into a RecordBuilder; here the entries are merged straight into the map value.
    public abstract <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);

    public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }
}
