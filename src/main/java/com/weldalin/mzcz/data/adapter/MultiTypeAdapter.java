package com.weldalin.mzcz.data.adapter;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * MultiType adapter over a list of T. The list changes only through these helpers or getItems();
 * callers notify the change themselves.
 */
public class MultiTypeAdapter<T> extends me.drakeet.multitype.MultiTypeAdapter {

    public MultiTypeAdapter() {
        this(new ArrayList<>());
    }

    public MultiTypeAdapter(@NonNull List<?> items) {
        super(items);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public List<T> getItems() {
        return (List<T>) super.getItems();
    }

    /** Replaces the items with a copy of list, so later adds do not touch the caller's list. */
    public void resetItems(List<? extends T> list) {
        setItems(new ArrayList<>(list));
    }

    public void addItem(T item) {
        getItems().add(item);
    }

    public void addFooter(T footer) {
        getItems().add(footer);
    }

    public void addItems(List<? extends T> list) {
        getItems().addAll(list);
    }

    public void addAll(List<? extends T> list) {
        getItems().addAll(list);
    }

    public void clear() {
        getItems().clear();
    }

    public int getDataSize() {
        return getItems().size();
    }

    public int getDataCount() {
        return getItems().size();
    }

    public int getLastPosition() {
        return getItems().size() - 1;
    }
}
