/* Stand-in for RecyclerViewDivider (com.fondesa.recyclerviewdivider), which is not served: a plain own version (a line
 * or space of the given size between items). */
package com.fondesa.recyclerviewdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A divider after each item (but the last, if hidden), along the list's orientation; a space draws nothing. */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
    private final int size;
    private final boolean space;
    private final boolean hideLast;
    private final Paint paint = new Paint();

    private RecyclerViewDivider(Builder b) {
        size = b.size;
        space = b.space;
        hideLast = b.hideLast;
        paint.setColor(b.color);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public void addTo(RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(this);
        recyclerView.addItemDecoration(this);
    }

    private static boolean vertical(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return !(lm instanceof LinearLayoutManager) || ((LinearLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL;
    }

    private boolean skip(RecyclerView parent, View view) {
        int pos = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return pos == RecyclerView.NO_POSITION || (hideLast && adapter != null && pos == adapter.getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (skip(parent, view)) return;
        // Only the gap after an item along the orientation is reserved, so a grid gets no dividers
        // between its columns, unlike the library, which divides grid columns too.
        if (vertical(parent)) outRect.set(0, 0, 0, size);
        else outRect.set(0, 0, size, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (space) return;
        boolean vertical = vertical(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (skip(parent, child)) continue;
            if (vertical) c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            else c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
        }
    }

    public static class Builder {
        private int size;
        /**
         * A fixed gray is the default color here, unlike the library, which takes its default
         * divider drawable from the theme.
         */
        private int color = 0xffe0e0e0;
        private boolean space;
        private boolean hideLast;

        Builder(Context context) {
            size = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder asSpace() {
            space = true;
            return this;
        }

        public Builder hideLastDivider() {
            hideLast = true;
            return this;
        }

        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(this);
        }
    }
}
