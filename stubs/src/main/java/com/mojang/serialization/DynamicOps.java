// Stand-in for DataFixerUpper's DynamicOps: builds and reads values of one serialized form (such as NBT).
package com.mojang.serialization;

public interface DynamicOps<T> {
    T emptyMap();

    T createNumeric(Number value);

    default T createByte(byte value) {
        return createNumeric(value);
    }

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    default T createBoolean(boolean value) {
        return createByte((byte) (value ? 1 : 0));
    }

    T createString(String value);

    DataResult<Number> getNumberValue(T input);

    default DataResult<Boolean> getBooleanValue(T input) {
        return getNumberValue(input).map(number -> number.byteValue() != 0);
    }

    /** Returns a copy of map with key set to value. */
    DataResult<T> mergeToMap(T map, T key, T value);

    DataResult<MapLike<T>> getMap(T input);
}
