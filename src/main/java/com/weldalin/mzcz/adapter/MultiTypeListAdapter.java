/*
 * Extends MultiTypeAdapter, the RecyclerView adapter that picks a row binder by item class, adding
 * typed access to its item list and guarded change notifications. The list methods only edit the
 * list and never notify, so a caller first changes items and then calls a matching notify method
 * with the affected positions. The element type M is only a compile-time cast over the library's
 * untyped list. A stored object of another class therefore fails with ClassCastException where a
 * caller uses it as M.
 */
package com.weldalin.mzcz.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

public class MultiTypeListAdapter<M> extends MultiTypeAdapter {

    public MultiTypeListAdapter(@NonNull List<?> items) {
        super(items);
    }

    public MultiTypeListAdapter() {
    }

    /**
     * Unchecked cast: this is the list held by the library adapter, so edits made through it
     * change what the RecyclerView shows once it is notified.
     */
    public List<M> getItems() {
        return (List<M>) super.getItems();
    }

    /**
     * A null item returns -1 without searching; otherwise indexOf finds the first element that is
     * equal by equals.
     */
    public int indexOfItem(M item) {
        if (item == null) {
            return -1;
        }
        return super.getItems().indexOf(item);
    }

    public M getItemAt(int position) {
        return (M) super.getItems().get(position);
    }

    public void addItem(M item) {
        getItems().add(item);
    }

    public void addAllItems(List<M> items) {
        getItems().addAll(items);
    }

    public void addAllItemsAt(int position, List<M> items) {
        getItems().addAll(position, items);
    }

    /**
     * Returns the stored element equal to item, or null when item is null or absent. That element
     * is removed from the list.
     */
    public M removeItemAndGet(M item) {
        int position = indexOfItem(item);
        if (position == -1) return null;
        return getItems().remove(position);
    }

    /**
     * The same list seen as List<Object>, for adding items of types other than M, which the typed
     * methods would not accept.
     */
    public List<Object> getItemsUnchecked() {
        return (List<Object>) super.getItems();
    }

    public void addAllRaw(List<?> items) {
        getItemsUnchecked().addAll(items);
    }

    /**
     * Returns this so that a clear can be chained with a following add or notify.
     */
    public MultiTypeListAdapter clearItems() {
        super.getItems().clear();
        return this;
    }


    public boolean isItemsEmpty() {
        return super.getItems().isEmpty();
    }

    public int getSize() {
        return super.getItems().size();
    }

    public void insertItem(int position, M newItem) {
        getItems().add(position, newItem);
    }

    /**
     * Hands the list to the library's setItems. No notify call is made here, so follow it with
     * notifyDataSetChangedSafely.
     */
    public void replaceItemsRaw(List<?> items) {
        setItems(items);
    }

    public void replaceItems(List<M> items) {
        setItems(items);
    }

    public void replaceWithItem(M newItem) {
        // A new one-element ArrayList is built, so the adapter ends up with a list that can still
        // be added to.
        List<M> items = new ArrayList<>();
        items.add(newItem);
        replaceItems(items);
    }

    /**
     * Each Safely method catches only IllegalArgumentException and prints it, so the call then
     * returns normally. Any other exception type, such as IllegalStateException, still reaches the
     * caller.
     */
    public void notifyDataSetChangedSafely() {
        try {
            notifyDataSetChanged();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public void notifyInsertedSafely(int position) {
        try {
            notifyItemInserted(position);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public void notifyChangedSafely(int position) {
        try {
            notifyItemChanged(position);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public void notifyChangedWithPayloadSafely(int position, @Nullable Object payload) {
        try {
            notifyItemChanged(position, payload);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public void notifyRemovedSafely(int position) {
        try {
            notifyItemRemoved(position);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Every caller passes the start of newly appended rows and their count, so this notifies an
     * inserted range.
     */
    public void notifyAppendedSafely(int positionStart, int itemCount) {
        notifyRangeInsertedSafely(positionStart, itemCount);
    }

    public void notifyRangeInsertedSafely(int positionStart, int itemCount) {
        try {
            notifyItemRangeInserted(positionStart, itemCount);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public void notifyRangeChangedSafely(int positionStart, int itemCount) {
        try {
            notifyItemRangeChanged(positionStart, itemCount);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public void notifyRangeChangedWithPayloadSafely(int positionStart, int itemCount,
                                                    @Nullable Object payload) {
        try {
            notifyItemRangeChanged(positionStart, itemCount, payload);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public void notifyRangeRemovedSafely(int positionStart, int itemCount) {
        try {
            notifyItemRangeRemoved(positionStart, itemCount);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    // ---- other names callers use for the members above ----

    public <T> void registerBinder(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> binder) { register(clazz, binder); }
    /**
     * Each alias below calls the method named in its body, so behaviour such as null handling or
     * the lack of notification is the same as in that method.
     */
    public M getItem(int position) { return getItemAt(position); }
    public int getPosition(M item) { return indexOfItem(item); }
    public List<M> getDataList() { return getItems(); }
    public int size() { return getSize(); }
    /**
     * getCount is a plain alias here; RecyclerView itself reads getItemCount.
     */
    public int getCount() { return getSize(); }
    public int getDataCount() { return getSize(); }
    public int getDataSize() { return getSize(); }
    public int getItemSize() { return getSize(); }
    public int getItemsSize() { return getSize(); }
    public int getTotalCount() { return getSize(); }
    public boolean isEmpty() { return isItemsEmpty(); }
    public MultiTypeListAdapter clear() { return clearItems(); }
    public void add(M item) { addItem(item); }
    public void appendItem(M item) { addItem(item); }
    public void insert(int position, M item) { insertItem(position, item); }
    /**
     * These four add elements of any subtype of M at the end, without notifying.
     */
    public void addAll(List<? extends M> items) { getItems().addAll(items); }
    public void addItems(List<? extends M> items) { getItems().addAll(items); }
    public void appendItems(List<? extends M> items) { getItems().addAll(items); }
    public void putItems(List<? extends M> items) { getItems().addAll(items); }
    /**
     * Removes count elements starting at start through a subList view: start 2 with count 3
     * removes indices 2, 3 and 4. A start + count past the size throws IndexOutOfBoundsException.
     */
    public void removeRange(int start, int count) { getItems().subList(start, start + count).clear(); }
    /**
     * Every refresh or notify alias that takes no arguments redraws the whole list through
     * notifyDataSetChangedSafely.
     */
    public void refresh() { notifyDataSetChangedSafely(); }
    public void refreshAll() { notifyDataSetChangedSafely(); }
    public void notifyChanged() { notifyDataSetChangedSafely(); }
    public void notifyDataChanged() { notifyDataSetChangedSafely(); }
    public void notifyDataChangedSafely() { notifyDataSetChangedSafely(); }
    public void notifyItemsChanged() { notifyDataSetChangedSafely(); }
    public void notifyAllChanged() { notifyDataSetChangedSafely(); }
    public void notifyReset() { notifyDataSetChangedSafely(); }
    public void notifyInserted(int position) { notifyInsertedSafely(position); }
    public void notifyItemInsertedAt(int position) { notifyInsertedSafely(position); }
    public void notifyChanged(int position) { notifyChangedSafely(position); }
    public void refreshItem(int position) { notifyChangedSafely(position); }
    public void notifyRemoved(int position) { notifyRemovedSafely(position); }
    public void notifyItemRemovedAt(int position) { notifyRemovedSafely(position); }
    /**
     * Unlike its neighbours, this calls notifyItemMoved directly with no try/catch, so an
     * IllegalArgumentException from it reaches the caller.
     */
    public void notifyItemsSwapped(int from, int to) { notifyItemMoved(from, to); }
    public void notifyRangeInserted(int start, int count) { notifyRangeInsertedSafely(start, count); }
    public void notifyRangeInsertedAt(int start, int count) { notifyRangeInsertedSafely(start, count); }
    public void notifyRangeAppended(int start, int count) { notifyRangeInsertedSafely(start, count); }
    public void notifyRangeAdded(int start, int count) { notifyRangeInsertedSafely(start, count); }
    /**
     * Two-argument overload: it notifies an inserted range, while the one-argument notifyInserted
     * notifies a single row.
     */
    public void notifyInserted(int start, int count) { notifyRangeInsertedSafely(start, count); }
    public void notifyItemsInserted(int start, int count) { notifyRangeInsertedSafely(start, count); }
    public void notifyRangeChanged(int start, int count) { notifyRangeChangedSafely(start, count); }
    public void notifyRangeRemoved(int start, int count) { notifyRangeRemovedSafely(start, count); }
    /**
     * The two-argument refreshItem passes a payload, which lets a binder update part of a row; the
     * one-argument form rebinds the row without one.
     */
    public void refreshItem(int position, Object payload) { notifyChangedWithPayloadSafely(position, payload); }
    public void updateItem(int position, Object payload) { notifyChangedWithPayloadSafely(position, payload); }
    public void updateItemAt(int position, Object payload) { notifyChangedWithPayloadSafely(position, payload); }
    public void changeItem(int position, Object payload) { notifyChangedWithPayloadSafely(position, payload); }
    public void notifyPayload(int position, Object payload) { notifyChangedWithPayloadSafely(position, payload); }
    public void notifyItemPayload(int position, Object payload) { notifyChangedWithPayloadSafely(position, payload); }
    public void notifyItemPayloadChanged(int position, Object payload) { notifyChangedWithPayloadSafely(position, payload); }
    public void notifyItemWithPayload(int position, Object payload) { notifyChangedWithPayloadSafely(position, payload); }
    public void notifyItemChangedWithPayload(int position, Object payload) { notifyChangedWithPayloadSafely(position, payload); }
}
