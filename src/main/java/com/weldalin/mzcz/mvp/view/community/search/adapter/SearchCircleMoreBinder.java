/*
 * Footer card for the circle section of combined search results, appended to the horizontal strip
 * only when that section has a next page. It keeps the listener and the outer section position
 * from construction. When relativeCircleMore is tapped, it reports (view, position, 0, 0). Binding
 * does nothing, since the String item carries no data.
 */
package com.weldalin.mzcz.mvp.view.community.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.listener2.ItemClickListener;

import me.drakeet.multitype.ItemViewBinder;

public class SearchCircleMoreBinder extends ItemViewBinder<String, SearchCircleMoreBinder.SearchCircleMoreHolder> {

    private final ItemClickListener listener;
    /**
     * Section position taken when SearchAllCircleBinder bound the section, fixed for this binder's
     * lifetime.
     */
    private final int position;

    public SearchCircleMoreBinder(ItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @NonNull
    @Override
    protected SearchCircleMoreHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchCircleMoreHolder(inflater.inflate(R.layout.binder_home_search_all_circle_more, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SearchCircleMoreHolder holder, @NonNull String item) {

    }

    class SearchCircleMoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SearchCircleMoreHolder(@NonNull View itemView) {
            super(itemView);
            RelativeLayout relativeCircleMore = itemView.findViewById(R.id.relativeCircleMore);
            // Only this area reacts to taps; the rest of the item view has no listener.
            relativeCircleMore.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Inner position and the extra slot are always 0 here; the view passed first
            // identifies which footer was tapped.
            listener.onItemClick(v, position, 0, 0);
        }
    }
}
