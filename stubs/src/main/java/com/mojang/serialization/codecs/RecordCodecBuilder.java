// Stand-in for DataFixerUpper's RecordCodecBuilder: a codec for a record built from named fields and its constructor.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.util.Function3;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * A builder here is just a flat list of fields and a constructor over their decoded values,
 * whereas DataFixerUpper's builder is an applicative over a MapCodec and can also yield a MapCodec
 * through mapCodec.
 */
public final class RecordCodecBuilder<O, F> {
    // The fields of O that this builder reads, and how their decoded values (in order) make an F.
    private final List<Field<O, ?>> fields;
    private final Function<Object[], F> constructor;

    private RecordCodecBuilder(List<Field<O, ?>> fields, Function<Object[], F> constructor) {
        this.fields = fields;
        this.constructor = constructor;
    }

    @SuppressWarnings("unchecked")
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(List.of(new Field<>(getter, codec)), values -> (F) values[0]);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, O input) {
                DataResult<T> result = DataResult.success(ops.emptyMap());
                for (Field<O, ?> field : record.fields) {
                    result = result.flatMap(map -> field.encode(input, ops, map));
                }
                return result;
            }

            @Override
            public <T> DataResult<O> parse(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> record.decode(ops, map));
            }
        };
    }

    private <T> DataResult<F> decode(DynamicOps<T> ops, MapLike<T> map) {
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            DataResult<?> result = fields.get(i).codec().decode(ops, map);
            // Decoding stops at the first field that fails and gives only that message, whereas
            // DataFixerUpper's applicative combination gathers the errors of every failing field.
            // Encoding likewise stops at its first error.
            if (result instanceof DataResult.Error<?> error) {
                return DataResult.error(error.messageSupplier());
            }
            values[i] = ((DataResult.Success<?>) result).value();
        }
        return DataResult.success(constructor.apply(values));
    }

    private record Field<O, V>(Function<O, V> getter, MapCodec<V> codec) {
        <T> DataResult<T> encode(O object, DynamicOps<T> ops, T prefix) {
            return codec.encode(getter.apply(object), ops, prefix);
        }
    }

    /**
     * Only two- and three-field groups exist here, whereas DataFixerUpper's Instance groups up to
     * sixteen fields and has further helpers such as point.
     */
    public static final class Instance<O> {
        public <T1, T2> Products.P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3> Products.P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
                RecordCodecBuilder<O, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        @SuppressWarnings("unchecked")
        public <T1, T2, R> RecordCodecBuilder<O, R> ap2(BiFunction<T1, T2, R> function, RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2) {
            return combine(List.of(t1, t2), values -> function.apply((T1) values[0], (T2) values[1]));
        }

        @SuppressWarnings("unchecked")
        public <T1, T2, T3, R> RecordCodecBuilder<O, R> ap3(Function3<T1, T2, T3, R> function, RecordCodecBuilder<O, T1> t1,
                RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
            return combine(List.of(t1, t2, t3), values -> function.apply((T1) values[0], (T2) values[1], (T3) values[2]));
        }

        // Joins the parts' fields; on decode each part builds its value from its own slice of the field values.
        private static <O, R> RecordCodecBuilder<O, R> combine(List<RecordCodecBuilder<O, ?>> parts, Function<Object[], R> function) {
            List<Field<O, ?>> fields = new ArrayList<>();
            parts.forEach(part -> fields.addAll(part.fields));
            return new RecordCodecBuilder<>(fields, values -> {
                Object[] partValues = new Object[parts.size()];
                int offset = 0;
                for (int i = 0; i < partValues.length; i++) {
                    RecordCodecBuilder<O, ?> part = parts.get(i);
                    partValues[i] = part.constructor.apply(Arrays.copyOfRange(values, offset, offset + part.fields.size()));
                    offset += part.fields.size();
                }
                return function.apply(partValues);
            });
        }
    }
}
