package com.weldalin.mzcz.adapter;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Paged lists append a page and call notifyAppendedSafely(start, count); the list must hear of an
 * inserted range there, or the new rows never appear.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiTypeListAdapterTest {

    @Test
    public void appendedPageIsNotifiedAsInsertedRange() {
        MultiTypeListAdapter<String> adapter = new MultiTypeListAdapter<>(new ArrayList<>(Arrays.asList("a", "b")));
        int[] inserted = {-1, -1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        int start = adapter.getSize();
        adapter.addAllItems(Arrays.asList("c", "d", "e"));
        adapter.notifyAppendedSafely(start, 3);
        assertEquals(2, inserted[0]);
        assertEquals(3, inserted[1]);
        assertEquals("e", adapter.getItemAt(4));
    }
}
