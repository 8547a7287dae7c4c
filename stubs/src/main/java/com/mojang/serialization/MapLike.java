// Stand-in for DataFixerUpper's MapLike: read access to the entries of a map-shaped value.
package com.mojang.serialization;

public interface MapLike<T> {
    T get(String key);
}
