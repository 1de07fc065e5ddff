/* Stand-in for LRecyclerView (com.github.jdsjlzx), which is not served: a plain own version (a RecyclerView with a
 * pull-to-refresh header, header and footer views, and load-more at the end). */
package com.github.jdsjlzx.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter: [refresh header] [header views] [inner items] [footer views] [load-more footer].
 * Changes of the inner adapter are passed on at their shifted positions.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_LOAD_MORE = Integer.MIN_VALUE + 1;
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE + 100;
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE + 10000;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    View refreshHeader;
    View loadMoreFooter;

    /**
     * Headers and footers can only be added here, and rows take no click listener. The library's
     * adapter also removes header and footer views and offers item click and long-click listeners.
     */
    public LRecyclerViewAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + innerStart(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + innerStart(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + innerStart(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + innerStart(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move in the inner adapter is passed on as a full data-set change rather than
                // as a shifted move. This drops the move animation, but the positions stay
                // correct.
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter<?> getInnerAdapter() {
        return inner;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    private int innerStart() {
        return (refreshHeader != null ? 1 : 0) + headers.size();
    }

    /** Whether this adapter position shows an item of the inner adapter. */
    public boolean isInnerPosition(int position) {
        int p = position - innerStart();
        return p >= 0 && p < inner.getItemCount();
    }

    @Override
    public int getItemCount() {
        return innerStart() + inner.getItemCount() + footers.size() + (loadMoreFooter != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (refreshHeader != null && position == 0) return TYPE_REFRESH_HEADER;
        int p = position - (refreshHeader != null ? 1 : 0);
        if (p < headers.size()) return TYPE_HEADER_BASE + p;
        p -= headers.size();
        if (p < inner.getItemCount()) return inner.getItemViewType(p);
        p -= inner.getItemCount();
        if (p < footers.size()) return TYPE_FOOTER_BASE + p;
        return TYPE_LOAD_MORE;
    }

    @Override
    public long getItemId(int position) {
        return isInnerPosition(position) ? inner.getItemId(position - innerStart()) : RecyclerView.NO_ID;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_REFRESH_HEADER) view = refreshHeader;
        else if (viewType == TYPE_LOAD_MORE) view = loadMoreFooter;
        else if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headers.size()) view = headers.get(viewType - TYPE_HEADER_BASE);
        else if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footers.size()) view = footers.get(viewType - TYPE_FOOTER_BASE);
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isInnerPosition(position)) inner.onBindViewHolder(holder, position - innerStart());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (isInnerPosition(position)) inner.onBindViewHolder(holder, position - innerStart(), payloads);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets full-width headers and footers, and only if it is set on
        // the RecyclerView before this adapter is attached. The library also makes them full-span
        // in a StaggeredGridLayoutManager.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isInnerPosition(position) ? old.getSpanSize(position - innerStart()) : grid.getSpanCount();
                }
            });
        }
    }
}
