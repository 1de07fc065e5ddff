/*
 * Renders one DynamicCircleListVo as a row that holds a horizontal list of its circles. The holder
 * sets up a horizontal layout manager once. Each bind fills a new child adapter from vo.circleList
 * and registers a CircleGroupItemBinder that carries the shared listener and this row's position.
 * A tap on a circle cover therefore reaches the listener with both the row index and the circle
 * index.
 */
package com.weldalin.mzcz.mvp.view.community.circle.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.dto.circle.CircleListSimpleDto;
import com.weldalin.mzcz.data.bean.vo.circle.DynamicCircleListVo;
import com.weldalin.mzcz.listener2.ItemClickListener;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;

public class CircleGroupBinder extends ItemViewBinder<DynamicCircleListVo, CircleGroupBinder.CircleGroupHolder> {
    /**
     * Passed unchanged to each child binder; this binder never calls it itself.
     */
    private final ItemClickListener clickListener;

    public CircleGroupBinder(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected CircleGroupHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CircleGroupHolder(inflater.inflate(R.layout.binder_circle_group, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CircleGroupHolder holder, @NonNull DynamicCircleListVo vo) {
        // A new adapter on every bind, so a recycled holder never shows the previous group's
        // circles. The value from getPosition(holder) is passed to each child binder, which reports it back
        // with every click.
        MultiTypeListAdapter<CircleListSimpleDto> adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(CircleListSimpleDto.class, new CircleGroupItemBinder(clickListener, getPosition(holder)));
        // Items are copied into the adapter before it is attached, so the first layout already
        // sees the full list.
        adapter.addAllItems(vo.circleList);
        holder.recyclerView.setAdapter(adapter);
    }

    class CircleGroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final RecyclerView recyclerView;

        public CircleGroupHolder(@NonNull View itemView) {
            super(itemView);
            // The layout manager is set here, once per holder, because a rebind only swaps the
            // adapter and keeps the manager.
            recyclerView = itemView.findViewById(R.id.recyclerViewCircle);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
