/*
 * Binds a circle category row: its icon, its name and a horizontal list of its CircleHomeItemVo
 * circles. A full bind rebuilds the child adapter and layout manager and restores the saved
 * scrollPosition/scrollOffset from the vo. It also replaces the row's CircleHomeScrollListener
 * with one built for this vo and the new manager. A bind with an Integer payload refreshes only
 * that child in the existing adapter and leaves the list and its scroll untouched. The "more" text
 * reports the row position to the shared listener.
 */
package com.weldalin.mzcz.mvp.view.community.circle.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeVo;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.widget.rv.CircleHomeScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 圈子分类
 */

public class CircleHomeBinder extends ItemViewBinder<CircleHomeVo, CircleHomeBinder.CircleHomeHolder> {
    /**
     * Shared by the row's "more" text and, through each CircleHomeItemBinder, by every circle
     * card.
     */
    private final ItemClickListener clickListener;

    public CircleHomeBinder(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull CircleHomeHolder holder, @NonNull CircleHomeVo vo) {
        GlideImageLoader2.loadPicture(holder.iconView.getContext(), holder.iconView, vo.classifyUrl);
        holder.typeNameText.setText(vo.classifyName);

        // A new adapter per bind, so recycled rows never keep another category's circles. Children
        // get this row's value from getPosition(holder) for their clicks.
        MultiTypeListAdapter<CircleHomeItemVo> adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(CircleHomeItemVo.class, new CircleHomeItemBinder(clickListener, getPosition(holder)));
        adapter.addAllItems(vo.communityTagVoList);

        // The change animation is set to zero length so the notifyItemChanged path below redraws a
        // card at once. requireNonNull makes a row with no animator throw here.
        RecyclerView.ItemAnimator animator = holder.recyclerView.getItemAnimator();
        ((RecyclerView.ItemAnimator) Objects.requireNonNull(animator)).setChangeDuration(0);
        // A new manager on each bind makes the restore below apply to this vo, not to whatever the
        // recycled row showed before.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(holder.recyclerView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.recyclerView.setLayoutManager(linearLayoutManager);
        holder.recyclerView.setAdapter(adapter);
        int offset = vo.scrollOffset;
        // The restore runs only for a positive offset. With an offset of 0, the list starts at its
        // first item whatever scrollPosition holds.
        if (offset > 0) {
            linearLayoutManager.scrollToPositionWithOffset(vo.scrollPosition, offset);
        }

        // RecyclerView keeps every scroll listener that is added. The one from the previous bind,
        // built for the previous vo, is removed first so a recycled row never carries listeners
        // for several items.
        if (holder.scrollListener != null) {
            holder.recyclerView.removeOnScrollListener(holder.scrollListener);
        }
        holder.scrollListener = new CircleHomeScrollListener(vo, linearLayoutManager);
        holder.recyclerView.addOnScrollListener(holder.scrollListener);
    }

    @Override
    protected void onBindViewHolder(@NonNull CircleHomeHolder holder, @NonNull CircleHomeVo vo, @NonNull List<Object> payloads) {
        // A null or empty payload list means a full rebind.
        if (CollectionUtils.isCollectionEmpty(payloads)) {
            onBindViewHolder(holder, vo);
        } else {
            // Only the first payload is read, and only an Integer acts. It is the child index
            // inside this row, so a payload of 2 rebinds the third card and keeps the row's
            // scroll. Other payloads change nothing.
            if (payloads.get(0) instanceof Integer) {
                int position = (int) payloads.get(0);
                // The adapter is null if the row was never fully bound.
                RecyclerView.Adapter rvAdapter = holder.recyclerView.getAdapter();
                if (rvAdapter != null) {
                    rvAdapter.notifyItemChanged(position);
                }
            }
        }
    }

    @NonNull
    @Override
    protected CircleHomeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CircleHomeHolder(inflater.inflate(R.layout.binder_circle_home, parent, false));
    }

    class CircleHomeHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView typeNameText;
        private final RecyclerView recyclerView;
        /**
         * Holds the listener added by the last bind so the next bind can remove it; it is null
         * until the first bind.
         */
        private RecyclerView.OnScrollListener scrollListener;

        public CircleHomeHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imageTypeIcon);
            TextView moreText = itemView.findViewById(R.id.textMoreCircle);
            typeNameText = itemView.findViewById(R.id.textTypeName);
            recyclerView = itemView.findViewById(R.id.recyclerViewCircle);
            // Reports the row's adapter position, with 0 for both the child index and the extra
            // argument.
            moreText.setOnClickListener(v -> clickListener.onItemClick(v, getAdapterPosition(), 0, 0));
        }
    }
}
