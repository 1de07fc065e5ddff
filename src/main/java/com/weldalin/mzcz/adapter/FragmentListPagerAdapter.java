/*
 * Feeds a ViewPager from a mutable list of banner fragments that can change after construction.
 * Every edit method first changes the list, and removed or replaced fragments are detached in
 * their own committed transaction. refreshItemKeys then records the new hashCode-to-position map
 * and calls notifyDataSetChanged, so the pager asks getItemPosition about each fragment it holds.
 * Only after that does it save the new map as the current one.
 */
package com.weldalin.mzcz.adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.weldalin.mzcz.base.BaseBannerFragment;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private List<BaseBannerFragment> items;

    /**
     * Maps each fragment's hashCode to its position string as the pager last saw it; nextItemKeys
     * holds the same map for the edited list.
     */
    private SparseArray<String> itemKeys;// 用于update
    private SparseArray<String> nextItemKeys;// 用于update

    private FragmentManager fragmentManager;

    public FragmentListPagerAdapter(FragmentManager fm, List<BaseBannerFragment> items) {
        super(fm);
        this.items = items;
        this.fragmentManager = fm;
        itemKeys = new SparseArray<>();
        nextItemKeys = new SparseArray<>();
        updateItemKeys();
        updateNextItemKeys();
    }

    // 只获取 不刷新
    public List<BaseBannerFragment> getItems() {
        return items;
    }

    /** 以同位置及同 hashCode 作为其唯一判断条件 */
    private void updateItemKeys() {
        itemKeys.clear();
        for (int i = 0; i < items.size(); i++) {
            // getItemId is an int hashCode widened to long, so intValue loses nothing; if two
            // entries share a hashCode, the later index overwrites the earlier one.
            itemKeys.put(Long.valueOf(getItemId(i)).intValue(), String.valueOf(i));
        }
    }

    /** 获取下一个 position 与 item id 对应关系 */
    private void updateNextItemKeys() {
        nextItemKeys.clear();
        for (int i = 0; i < items.size(); i++) {
            nextItemKeys.put(Long.valueOf(getItemId(i)).intValue(), String.valueOf(i));
        }
    }

    @Override
    public Fragment getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags the fragments it attaches with this id, so a different
        // fragment placed at the same position is not mistaken for the old one.
        return items.get(position).hashCode();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {

        // Example: [A, B] becomes [C, A, B]. A's saved key is "0" and its next key is "1", so A
        // gets POSITION_NONE and is rebuilt at its new place. A fragment missing from the next map
        // is dropped, and one absent from the saved map stays unchanged.
        int hashCode = object.hashCode();

        String nextKey = nextItemKeys.get(hashCode);
        if (nextKey == null) {
            return POSITION_NONE;
        }

        int itemSize = itemKeys.size();
        for (int i = 0; i < itemSize; i++) {
            int itemKey = itemKeys.keyAt(i);
            if (itemKey == hashCode) {
                if (nextKey.equals(itemKeys.get(itemKey))) {
                    return POSITION_UNCHANGED;
                } else {
                    return POSITION_NONE;
                }
            }
        }
        return POSITION_UNCHANGED;
    }

    private void detachFragment(BaseBannerFragment object) {
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.detach(object);
        // commitAllowingStateLoss does not throw when the activity's state has already been saved.
        trans.commitAllowingStateLoss();
    }

    public void setItems(List<? extends BaseBannerFragment> newItems) {
        for (BaseBannerFragment item : items) {
            detachFragment(item);
        }
        items.clear();
        items.addAll(newItems);
        refreshItemKeys();
    }

    public void addItem(BaseBannerFragment object) {
        items.add(object);
        refreshItemKeys();
    }

    public void removeItem(BaseBannerFragment object) {
        items.remove(object);
        detachFragment(object);
        refreshItemKeys();
    }

    public void insertItem(int i, BaseBannerFragment object) {
        items.add(i, object);
        refreshItemKeys();
    }

    public void removeItemAt(int i) {
        BaseBannerFragment object = items.get(i);
        items.remove(object);
        detachFragment(object);

        refreshItemKeys();
    }

    public void replaceItem(BaseBannerFragment removeFragment, BaseBannerFragment newFragment) {
        int index = items.indexOf(removeFragment);
        if (index == -1) return;

        detachFragment(removeFragment);

        items.set(index, newFragment);

        refreshItemKeys();
    }

    public void setItem(int position, BaseBannerFragment item) {
        detachFragment(items.get(position));
        items.set(position, item);

        refreshItemKeys();
    }

    /**
     * The order matters: getItemPosition, reached through notifyDataSetChanged, compares the old
     * map with the new one, so itemKeys must still hold the old positions during that call.
     */
    private void refreshItemKeys() {
        updateNextItemKeys();
        notifyDataSetChanged();
        updateItemKeys();
    }
}
