package com.weldalin.mzcz.data.adapter;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * {@link MultiTypeAdapter} with a single-item add.
 */
public class MultiAdapter<T> extends MultiTypeAdapter<T> {

    public MultiAdapter(@NonNull List<?> items) {
        super(items);
    }

    public void add(T item) {
        getItems().add(item);
    }
}
