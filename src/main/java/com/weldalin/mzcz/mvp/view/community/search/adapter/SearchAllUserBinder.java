/*
 * Renders the user section of a combined search result as a five-column grid of
 * SearchUserItemBinder cells. Each bind builds a new adapter from item.userItemVoList.list. It
 * passes this section's position, taken at bind time, to the cell binder. No separate footer is
 * added here; the cell binder itself turns inner position 4 into the "more" entry.
 */
package com.weldalin.mzcz.mvp.view.community.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.vo.user.HomeSearchAllUserVo;
import com.weldalin.mzcz.data.bean.vo.user.HomeSearchUserItemVo;
import com.weldalin.mzcz.listener2.ItemClickListener;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;

public class SearchAllUserBinder extends ItemViewBinder<HomeSearchAllUserVo, SearchAllUserBinder.SearchAllUserHolder> {

    private final ItemClickListener listener;

    public SearchAllUserBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected SearchAllUserHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchAllUserHolder(inflater.inflate(R.layout.binder_home_search_user, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SearchAllUserHolder holder, @NonNull HomeSearchAllUserVo item) {
        MultiTypeListAdapter adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // Registered before items are added, so the adapter has a binder for HomeSearchUserItemVo
        // when rows are created.
        adapter.register(HomeSearchUserItemVo.class, new SearchUserItemBinder(listener, getPosition(holder)));
        // Unlike the article and circle sections, hasNextPage is not checked; only the items in
        // the list are shown.
        adapter.addAllItems(item.userItemVoList.list);
        holder.recyclerView.setAdapter(adapter);
    }

    class SearchAllUserHolder extends RecyclerView.ViewHolder {

        private final RecyclerView recyclerView;

        public SearchAllUserHolder(@NonNull View itemView) {
            super(itemView);
            this.recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerViewUser);
            // Five spans with the default span size of one put five users in each row, so inner
            // position 4 is the last cell of the first row.
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 5));
        }
    }
}
