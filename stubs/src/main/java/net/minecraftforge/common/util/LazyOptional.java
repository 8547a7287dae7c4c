// Stand-in for Forge's LazyOptional: a capability instance made on first use, until its provider invalidates it.
package net.minecraftforge.common.util;

import java.util.Objects;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final NonNullSupplier<T> supplier;
    private T resolved;
    private boolean isValid = true;

    private LazyOptional(NonNullSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> instanceSupplier) {
        return instanceSupplier == null ? empty() : new LazyOptional<>(instanceSupplier);
    }

    public static <T> LazyOptional<T> empty() {
        return EMPTY.cast();
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private T getValue() {
        if (!isPresent()) {
            return null;
        }
        if (resolved == null) {
            // A null from the supplier throws NullPointerException here, where Forge throws
            // IllegalStateException.
            resolved = Objects.requireNonNull(supplier.get(), "Supplier should not return null value");
        }
        return resolved;
    }

    public boolean isPresent() {
        return supplier != null && isValid;
    }

    public T orElse(T other) {
        T value = getValue();
        return value != null ? value : other;
    }

    /**
     * No invalidation listeners are run here, unlike Forge's LazyOptional.
     */
    public void invalidate() {
        if (isValid) {
            isValid = false;
        }
    }
}
