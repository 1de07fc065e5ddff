package com.weldalin.mzcz.data.adapter;

import androidx.annotation.NonNull;

import java.util.List;

import me.drakeet.multitype.TypePool;

/**
 * {@link MultiTypeAdapter} whose binders can come from a shared type pool.
 */
public class ItemListAdapter<T> extends MultiTypeAdapter<T> {

    public ItemListAdapter() {
    }

    public ItemListAdapter(@NonNull List<?> items) {
        super(items);
    }

    public void setTypes(TypePool types) {
        setTypePool(types);
    }

    public int size() {
        return getItems().size();
    }
}
