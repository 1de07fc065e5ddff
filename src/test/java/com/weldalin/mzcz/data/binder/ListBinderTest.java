/*
 * Builds MultiTypeAdapter lists the way the chapter-history and group-picker screens register
 * them. Rows are created and bound through the adapter alone, without any RecyclerView, and the
 * tests check their text, visibility and click reports. Each registration maps one item class to
 * several binders, and a class linker picks the binder for each item. Every binder gets the same
 * listener, which records the clicked item in a shared list, so a test can check that a tap
 * reported that row's own item.
 */
package com.weldalin.mzcz.data.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookGroupCardVo;
import com.weldalin.mzcz.data.bean.vo.ChapterHistoryVo;
import com.weldalin.mzcz.utils.ViewUtils2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Lists registered the way their screens register them, rows made and bound by the adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class ListBinderTest {
    /**
     * Holds the items reported by row clicks, in order. JUnit builds a new instance for each test
     * method, so each test starts with an empty list.
     */
    private final List<Object> clicked = new ArrayList<>();
    /**
     * Handed to each binder as a method reference; the binder argument is ignored and only the
     * item is recorded.
     */
    private final OnItemClickListener<Object> listener = (binder, item) -> clicked.add(item);
    private FrameLayout parent;

    @Before
    public void setUp() {
        // The set-up activity gives the views a themed context. The parent is only the container
        // handed to createViewHolder; rows are never attached to it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        // Reset before the clock is moved forward below, so the first performClick in a test falls
        // outside the drop window and reaches the listener.
        ViewUtils2.resetClickState();
        // Row clicks are dropped within 600 ms of the last accepted one, counted from boot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Creates and binds a new holder on every call, using the view type the linker picked for that
     * position. A row made after a binder's state changes therefore shows the new state.
     */
    private RecyclerView.ViewHolder row(MultiTypeAdapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * Only index, time and wordsSize are set. The history linker keys on index, not on the list
     * position.
     */
    private static ChapterHistoryVo history(int index, String time, long words) {
        ChapterHistoryVo vo = new ChapterHistoryVo();
        vo.index = index;
        vo.time = time;
        vo.wordsSize = words;
        return vo;
    }

    /** Chapter history: the current chapter first, then middle versions, then the oldest. */
    @Test
    public void historyListShowsVersionsAndReportsTheTappedOne() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        LimitFooterBinder current = new LimitFooterBinder(listener::onItemClick);
        // The linker reads item.index: 0 picks LimitFooterBinder, 1 picks ChapterHistoryBinder and
        // any other value the end binder. With the items below, positions 0, 1 and 2 get those
        // three binders in that order.
        adapter.register(ChapterHistoryVo.class)
                .to(new ChapterHistoryBinder(listener::onItemClick), current, new ChapterHistoryEndBinder(listener::onItemClick))
                .withClassLinker((ClassLinker<ChapterHistoryVo>) (position, item) -> item.index == 0
                        ? LimitFooterBinder.class : item.index == 1 ? ChapterHistoryBinder.class : ChapterHistoryEndBinder.class);
        ChapterHistoryVo middle = history(1, "2024-05-01 10:00", 3200);
        adapter.setItems(Arrays.asList(history(0, "现在", 3500), middle, history(2, "2024-04-01 09:00", 100)));

        // current is the very binder instance registered above, so its flag changes how row 0
        // binds. The row is made again after each flip so that the flag is read at bind time.
        current.setHasHistory(true);
        View line = row(adapter, 0).itemView.findViewById(R.id.line);
        assertEquals(View.VISIBLE, line.getVisibility());
        current.setHasHistory(false);
        assertEquals(View.INVISIBLE, row(adapter, 0).itemView.findViewById(R.id.line).getVisibility());

        // Kept so the click below goes to the holder bound with the middle item. The count 3200
        // must appear after the 总字数： prefix the binder adds.
        RecyclerView.ViewHolder middleRow = row(adapter, 1);
        assertEquals("总字数：3200", ((TextView) middleRow.itemView.findViewById(R.id.wordsSize)).getText().toString());
        assertEquals("2024-04-01 09:00", ((TextView) row(adapter, 2).itemView.findViewById(R.id.time)).getText().toString());

        // Relies on the click window cleared in setUp. The listener must receive the very item
        // object, which assertSame checks.
        middleRow.itemView.performClick();
        assertEquals(1, clicked.size());
        assertSame(middle, clicked.get(0));
    }

    /** Moving a book to a group: the bookshelf entry, the groups by name, and the create row. */
    @Test
    public void groupPickerShowsBookshelfAndGroupNames() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // null is tested first because card.id.equals would throw on a null id. An empty id picks
        // the bookshelf row and any other id a group card, so the three items below map to
        // bookshelf, group card and create row.
        adapter.register(BookGroupCardVo.class)
                .to(new BookGroupCardBinder(listener::onItemClick), new BookshelfBinder(listener::onItemClick),
                        new SelectBookGroupCreateBinder(listener::onItemClick))
                .withClassLinker((position, card) -> card.id == null ? SelectBookGroupCreateBinder.class
                        : card.id.equals("") ? BookshelfBinder.class : BookGroupCardBinder.class);
        BookGroupCardVo novels = new BookGroupCardVo("g1", "小说");
        adapter.setItems(Arrays.asList(new BookGroupCardVo("", "书架"), novels, new BookGroupCardVo(null, null)));

        // The bookshelf item's name is 书架, but the row must read 书架（不分组）, so this label is set by
        // the binder rather than taken straight from the name.
        assertEquals("书架（不分组）", ((TextView) row(adapter, 0).itemView.findViewById(R.id.name)).getText().toString());
        RecyclerView.ViewHolder group = row(adapter, 1);
        assertEquals("小说", ((TextView) group.itemView.findViewById(R.id.name)).getText().toString());

        // One click must both mark the row selected and report the group item.
        group.itemView.performClick();
        assertTrue(group.itemView.isSelected());
        assertSame(novels, clicked.get(0));
    }
}
