/*
 * Bundles a DiffUtil result with the two lists it was computed from, so the result can be applied
 * to a MultiTypeListAdapter later. SimpleDiff is the DiffUtil callback that matches items by
 * equality. Payload gathers string change keys. submitList applies the stored result only while
 * the adapter still holds the exact old list.
 */
package com.weldalin.mzcz.data.bean.doo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.weldalin.mzcz.adapter.MultiTypeListAdapter;

import java.util.ArrayList;
import java.util.List;

public class Diffs<M> {
    /**
     * Integer payload that submitList sends for every row once a diff has been applied.
     */
    public static final int UPDATE_DATA = 100001;

    public List<M> list;
    public List<M> oldList;
    public DiffUtil.DiffResult result;

    public Diffs(List<M> list, List<M> oldList, DiffUtil.DiffResult result) {
        this.list = list;
        this.oldList = oldList;
        this.result = result;
    }

    public static class Payload {
        private ArrayList<String> mData = new ArrayList<>();

        private Payload() {
        }

        public void add(@NonNull String key) {
            mData.add(key);
        }

        public List<String> list() {
            return mData;
        }

        /**
         * Returns null instead of an empty list when no key was added, so returning it as a change
         * payload means "no payload".
         */
        @Nullable
        public List<String> returnChangePayload() {
            if (mData.isEmpty()) {
                return null;
            }
            return mData;
        }
    }

    public static Payload payload() {
        return new Payload();
    }

    /**
     * Subclasses must still implement areContentsTheSame, which DiffUtil.Callback leaves abstract.
     */
    public static abstract class SimpleDiff<M> extends DiffUtil.Callback {
        private List<M> mNewList;
        private List<M> mOldList;

        public SimpleDiff(List<M> newList, List<M> oldList) {
            mNewList = newList;
            mOldList = oldList;
        }

        @Override
        public int getOldListSize() {
            // A null list counts as empty, so DiffUtil never asks for an item from it.
            return mOldList != null? mOldList.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return mNewList != null? mNewList.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            M oldObj = getOldList(oldItemPosition);
            M newObj = getNewList(newItemPosition);
            // Two nulls match each other, but a null old item never matches a non-null new one.
            return (oldObj == newObj) || (oldObj != null && oldObj.equals(newObj));
        }

        protected M getOldList(int oldItemPosition) {
            return mOldList.get(oldItemPosition);
        }

        protected M getNewList(int newItemPosition) {
            return mNewList.get(newItemPosition);
        }
    }

    /**
     * The check is by reference, so an equal but different list instance returns false and nothing
     * is applied. The caller must then recompute the diff against the adapter's current items.
     */
    public boolean submitList(MultiTypeListAdapter<M> adapter) {
        // 仅当差异是基于适配器当前数据计算时才应用
        if (oldList == adapter.getItems()) {
            result.dispatchUpdatesTo(adapter);
            adapter.replaceItems(list);
            // 以 UPDATE_DATA 作为 payload 刷新全部条目
            adapter.notifyRangeChangedWithPayloadSafely(0, list.size(), UPDATE_DATA);
            return true;
        }
        return false;
    }
}
