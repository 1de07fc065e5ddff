/*
 * Wraps one value that may be null, where null counts as empty: getOrNull returns the value as is,
 * while get throws NoSuchElementException instead.
 */
package com.sellarel.fdroid.mvp.model.api.bean;

import androidx.annotation.Nullable;

import java.util.NoSuchElementException;

/**
 * 可能为空的值的包装，empty()返回共享的空实例
 */
public class Optional<M> {

    private static Optional<Void> EMPTY;
    private final M value;

    public Optional(@Nullable M value) {
        this.value = value;
    }

    /**
     * Creates the shared empty instance on the first call and returns that same instance
     * afterwards.
     */
    public static Optional<Void> empty() {
        if (EMPTY == null) {
            EMPTY = new Optional<>(null);
        }
        return EMPTY;
    }

    public M get() {
        if (value == null) throw new NoSuchElementException("No value present");
        return value;
    }

    @Nullable
    public M getOrNull() {
        return value;
    }

    public boolean isEmpty() {
        return value == null;
    }
}
