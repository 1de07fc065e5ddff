/*
 * Closing row of the search list: it inflates binder_home_search_end for each
 * DividerItemDecorationVo item and binds no data. The item serves only to place this layout in the
 * list. The holder keeps no view references and sets no click handling.
 */
package com.weldalin.mzcz.mvp.view.community.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.DividerItemDecorationVo;

import me.drakeet.multitype.ItemViewBinder;

public class SearchEndBinder extends ItemViewBinder<DividerItemDecorationVo, SearchEndBinder.SearchEndHolder> {

    @NonNull
    @Override
    protected SearchEndHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchEndHolder(inflater.inflate(R.layout.binder_home_search_end, parent, false));
    }

    /**
     * Nothing to bind: every instance of this row looks the same, whatever the item holds.
     */
    @Override
    protected void onBindViewHolder(@NonNull SearchEndHolder holder, @NonNull DividerItemDecorationVo item) {

    }

    class SearchEndHolder extends RecyclerView.ViewHolder {

        public SearchEndHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
