/*
 * Renders the circle section of a combined search result as a horizontal strip of circle cards,
 * with a trailing "more" card when the page has more entries. Each bind builds a new adapter,
 * registers CircleHomeItemBinder and adds the page's items. When hasNextPage is true, it appends a
 * String placeholder bound by SearchCircleMoreBinder. Both nested binders receive this section's
 * position as it stands at bind time.
 */
package com.weldalin.mzcz.mvp.view.community.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeItemVo;
import com.weldalin.mzcz.data.bean.vo.user.HomeSearchAllCircleVo;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.mvp.view.community.circle.binder.CircleHomeItemBinder;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;

public class SearchAllCircleBinder extends ItemViewBinder<HomeSearchAllCircleVo, SearchAllCircleBinder.SearchAllCircleHolder> {

    private final ItemClickListener listener;

    public SearchAllCircleBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected SearchAllCircleHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchAllCircleHolder(inflater.inflate(R.layout.binder_home_search_all_circle, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SearchAllCircleHolder holder, @NonNull HomeSearchAllCircleVo item) {
        // A new adapter per bind; setAdapter below drops the old one, so rows from a previously
        // bound section are not carried over.
        MultiTypeListAdapter adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // getPosition(holder) is evaluated here once and handed to the nested binder; if the
        // section moves later without a rebind, clicks still report the old position.
        adapter.register(CircleHomeItemVo.class, new CircleHomeItemBinder(listener, getPosition(holder)));
        adapter.addAllRaw(item.circleHomeItemVoList.list);
        // The footer is appended after all circle items, so when present it is always the last
        // card in the strip.
        if (item.circleHomeItemVoList.hasNextPage) {
            adapter.register(String.class, new SearchCircleMoreBinder(listener, getPosition(holder)));
            adapter.addItem("");
        }
        holder.recyclerView.setAdapter(adapter);
    }

    class SearchAllCircleHolder extends RecyclerView.ViewHolder {

        private final RecyclerView recyclerView;
        public SearchAllCircleHolder(@NonNull View itemView) {
            super(itemView);
            this.recyclerView = itemView.findViewById(R.id.recyclerViewCircle);
            // Orientation is set once per holder, so the nested cards scroll sideways inside the
            // outer list.
            LinearLayoutManager llm = new LinearLayoutManager(recyclerView.getContext());
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(llm);
        }
    }
}
