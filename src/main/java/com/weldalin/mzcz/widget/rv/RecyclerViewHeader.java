package com.weldalin.mzcz.widget.rv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A header laid over the top of a RecyclerView (its sibling in the layout) that scrolls away with
 * the list: the first row is pushed down by the header's height, and the header follows the list's
 * scroll offset.
 */
public class RecyclerViewHeader extends RelativeLayout {
    private RecyclerView recyclerView;

    public RecyclerViewHeader(Context context) {
        this(context, null);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** onTop: the header is drawn above the list rather than behind it. */
    public void attachTo(RecyclerView recyclerView, boolean onTop) {
        this.recyclerView = recyclerView;
        if (onTop) bringToFront();
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) outRect.top = getHeight();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                setTranslationY(-rv.computeVerticalScrollOffset());
            }
        });
        addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            if (b - t != ob - ot) this.recyclerView.invalidateItemDecorations();
        });
    }
}
