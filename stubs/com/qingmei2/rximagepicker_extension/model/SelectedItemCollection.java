/* Stand-in for RxImagePicker 2.x with its support extension (com.qingmei2.rximagepicker, rximagepicker_extension),
 * which is not served: a plain own version (system camera / gallery intents, MediaStore albums and media). */
package com.qingmei2.rximagepicker_extension.model;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.qingmei2.rximagepicker_extension.entity.IncapableCause;
import com.qingmei2.rximagepicker_extension.entity.Item;
import com.qingmei2.rximagepicker_extension.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The picked items, in the order picked, within the current spec's limit. */
public class SelectedItemCollection {
    public static final String STATE_SELECTION = "state_selection";
    public static final int UNCHECKED = Integer.MIN_VALUE;

    private final Context context;
    private Set<Item> items = new LinkedHashSet<>();

    public SelectedItemCollection(Context context) {
        this.context = context;
    }

    public void onCreate(Bundle bundle) {
        items = new LinkedHashSet<>();
        if (bundle != null) {
            ArrayList<Item> saved = bundle.getParcelableArrayList(STATE_SELECTION);
            if (saved != null) items.addAll(saved);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(items));
    }

    public Bundle getDataWithBundle() {
        Bundle bundle = new Bundle();
        onSaveInstanceState(bundle);
        return bundle;
    }

    public boolean add(Item item) {
        return items.add(item);
    }

    public boolean remove(Item item) {
        return items.remove(item);
    }

    public List<Item> asList() {
        return new ArrayList<>(items);
    }

    public List<Uri> asListOfUri() {
        List<Uri> uris = new ArrayList<>();
        for (Item item : items) uris.add(item.getContentUri());
        return uris;
    }

    public int count() {
        return items.size();
    }

    private int maxSelectable() {
        SelectionSpec spec = SelectionSpec.Companion.getInstance();
        return spec == null ? 1 : spec.getMaxSelectable();
    }

    public boolean maxSelectableReached() {
        return items.size() >= maxSelectable();
    }

    /** Null when the item may be picked, else why not. */
    public IncapableCause isAcceptable(Item item) {
        if (maxSelectableReached()) return new IncapableCause("最多只能选择" + maxSelectable() + "张图片");
        return null;
    }

    /** 1-based place of the item among the picked, or {@link #UNCHECKED}. */
    public int checkedNumOf(Item item) {
        int i = 1;
        for (Item picked : items) {
            if (picked.equals(item)) return i;
            i++;
        }
        return UNCHECKED;
    }
}
