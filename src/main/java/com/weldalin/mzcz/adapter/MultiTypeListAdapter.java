package com.weldalin.mzcz.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.f_2;

/**
 * The casts to M are unchecked, so an element of the wrong type surfaces as ClassCastException
 * where the caller uses it.
 */
public class MultiTypeListAdapter<M> extends f_2 {

    public MultiTypeListAdapter(@NonNull List<?> items) {
        super(items);
    }

    public MultiTypeListAdapter() {
    }

    public List<M> getItems() {
        return (List<M>) f();
    }

    public int indexOfItem(M item) {
        if (item == null) {
            // null is never looked up and reads as not found.
            return -1;
        }
        return f().indexOf(item);
    }

    public M getItemAt(int position) {
        return (M) f().get(position);
    }

    /**
     * Only the list changes. Nothing here notifies, so callers follow up with a notify method; the
     * same holds for the other add, insert and clear methods.
     */
    public void addItem(M item) {
        List<M> items = getItems();
        items.add(item);
    }

    public void addAllItems(List<M> items2) {
        List<M> items = getItems();
        items.addAll(items2);
    }

    public void addAllItemsAt(int position, List<M> items2) {
        List<M> items = getItems();
        items.addAll(position, items2);
    }

    /**
     * Returns the stored element equal to item, or null when item is null or absent. The list is
     * left as it is.
     */
    public M removeItemAndGet(M item) {
        int position = indexOfItem(item);
        if (position == -1) return null;
        M item2 = getItemAt(position);
        return item2;
    }

    public List<Object> getItemsUnchecked() {
        return (List<Object>) f();
    }

    /**
     * Accepts any element type, bypassing M, so getItems callers may later receive non-M elements.
     */
    public void addAllRaw(List<?> items2) {
        List<Object> items = getItemsUnchecked();
        items.addAll(items2);
    }

    /**
     * Returns this for chaining.
     */
    public MultiTypeListAdapter clearItems() {
        f().clear();
        return this;
    }


    public boolean isItemsEmpty() {
        return f().isEmpty();
    }

    public int getSize() {
        return f().size();
    }

    public void insertItem(int position, M newItem) {
        List<M> items = getItems();
        items.add(position, newItem);
    }

    /**
     * Raw variant of replaceItems for lists whose element type is not M.
     */
    public void replaceItemsRaw(List<?> items2) {
        a(items2);
    }

    public void replaceItems(List<M> items2) {
        a(items2);
    }

    /**
     * The single item goes into a new list that replaces all current items.
     */
    public void replaceWithItem(M newItem) {
        List<M> items = new ArrayList<>();
        items.add(newItem);
        replaceItems(items);
    }

    /**
     * Only IllegalArgumentException is caught and logged; any other exception still propagates.
     * Every notify method below behaves the same way.
     */
    public void notifyDataSetChangedSafely() {
        try {
            e();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public void notifyInsertedSafely(int position) {
        try {
            e(position);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public void notifyChangedSafely(int position) {
        try {
            f(position);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public void notifyChangedWithPayloadSafely(int position, @Nullable Object payload) {
        try {
            a(position, payload);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public void notifyRemovedSafely(int position) {
        try {
            g(position);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public void notifyMovedSafely(int fromPosition, int toPosition) {
        try {
            c(fromPosition, toPosition);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public void notifyRangeInsertedSafely(int positionStart, int itemCount) {
        try {
            a(positionStart, itemCount);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public void notifyRangeChangedSafely(int positionStart, int itemCount) {
        try {
            b(positionStart, itemCount);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public void notifyRangeChangedWithPayloadSafely(int positionStart, int itemCount,
                                                    @Nullable Object payload) {
        try {
            a(positionStart, itemCount, payload);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public void notifyRangeRemovedSafely(int positionStart, int itemCount) {
        try {
            d(positionStart, itemCount);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }
}
