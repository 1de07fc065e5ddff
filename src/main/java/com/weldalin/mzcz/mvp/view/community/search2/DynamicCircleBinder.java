/*
 * Binds one DynamicCircleListVo as a section: a title and a horizontal RecyclerView of circle
 * tiles. The title is derived from showType before display. Each bind gives the inner list a fresh
 * MultiTypeListAdapter whose CircleItemBinder carries this section's position. Tile clicks and the
 * section's "more" link both report through the same ItemClickListener, told apart by the view and
 * arguments passed.
 */
package com.weldalin.mzcz.mvp.view.community.search2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.dto.circle.CircleListSimpleDto;
import com.weldalin.mzcz.data.bean.vo.circle.DynamicCircleListVo;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.listener2.ItemClickListener;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;

public class DynamicCircleBinder extends ItemViewBinder<DynamicCircleListVo, DynamicCircleBinder.DynamicCircleHolder> {
    private final ItemClickListener listener;

    public DynamicCircleBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected DynamicCircleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new DynamicCircleHolder(inflater.inflate(R.layout.binder_dynamic_circle, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull DynamicCircleHolder holder, @NonNull DynamicCircleListVo item) {

        // The switch writes the fixed title back into the item itself. A showType outside these
        // three keeps whatever titleName the item already has, and a null showType would throw,
        // since switching on a null String does.
        switch (item.showType) {
            case "focusType":
                item.titleName = "我的圈儿";
                break;
            case "recommendType":
            case "noLoginRecommend":
                item.titleName = "为你推荐";
                break;
        }
        holder.titleView.setText(item.titleName);

        // A new adapter and CircleItemBinder are built on every bind. This way the value of
        // getPosition(holder), passed as parentPosition, matches the current section.
        MultiTypeListAdapter<CircleListSimpleDto> itemAdapter = new MultiTypeListAdapter<>(new ArrayList<CircleListSimpleDto>());
        itemAdapter.register(CircleListSimpleDto.class, new CircleItemBinder(listener, getPosition(holder)));
        // The circles are copied into the new adapter's own list before the adapter is attached.
        itemAdapter.addAllItems(item.circleList);
        holder.circleRecyclerView.setAdapter(itemAdapter);
    }

    class DynamicCircleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleView;
        private final RecyclerView circleRecyclerView;

        public DynamicCircleHolder(@NonNull View itemView) {
            super(itemView);

            TextView moreView = itemView.findViewById(R.id.textMoreCircle);
            titleView = itemView.findViewById(R.id.textTypeName);
            circleRecyclerView = itemView.findViewById(R.id.recyclerViewCircle);

            // The layout manager is set once per holder, not per bind, so every rebind reuses the
            // same horizontal layout.
            LinearLayoutManager layoutManager = new LinearLayoutManager(circleRecyclerView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            circleRecyclerView.setLayoutManager(layoutManager);

            // Only the "more" view gets a listener here; tile clicks are handled by
            // CircleItemBinder's holders.
            moreView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The "more" link reports getAdapterPosition() as the second argument and 0 for the last two.
            listener.onItemClick(v, getAdapterPosition(), 0, 0);
        }
    }
}
