// Stand-in for Create's SimpleRegistry: values attached to game objects, such as display sources to block entity types.
package com.simibubi.create.api.registry;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Only direct adds and lookups exist here, whereas Create's registry also accepts providers that
 * compute values for objects.
 */
public interface SimpleRegistry<K, V> {
    V get(K object);

    interface Multi<K, V> extends SimpleRegistry<K, List<V>> {
        void add(K object, V value);

        static <K, V> Multi<K, V> create() {
            Map<K, List<V>> map = new IdentityHashMap<>();
            return new Multi<>() {
                @Override
                public void add(K object, V value) {
                    map.computeIfAbsent(object, key -> new ArrayList<>()).add(value);
                }

                @Override
                public List<V> get(K object) {
                    return List.copyOf(map.getOrDefault(object, List.of()));
                }
            };
        }
    }
}
