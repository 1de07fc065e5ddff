/*
 * Footer row for the article section of combined search results, present only when that section
 * has another page. It holds the ItemClickListener and the outer section position given at
 * construction. On tap it reports (view, position, 0, 0). The String item it is registered for
 * carries no data, so the bind step does nothing.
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

public class SearchArticleMoreBinder extends ItemViewBinder<String, SearchArticleMoreBinder.SearchArticleMoreHolder> {

    private final ItemClickListener listener;
    /**
     * Outer section position captured when SearchAllArticleBinder bound the section; it is not
     * updated if the section moves afterwards.
     */
    private final int position;

    public SearchArticleMoreBinder(ItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @NonNull
    @Override
    protected SearchArticleMoreHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchArticleMoreHolder(inflater.inflate(R.layout.binder_home_search_all_article_more, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SearchArticleMoreHolder holder, @NonNull String item) {

    }

    class SearchArticleMoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SearchArticleMoreHolder(@NonNull View itemView) {
            super(itemView);
            RelativeLayout relativeArticleMore = itemView.findViewById(R.id.relativeArticleMore);
            // Only the relativeArticleMore area is clickable, not the whole item view.
            relativeArticleMore.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // These arguments match what a click on the article at inner position 0 of the same
            // section reports, so the view passed first is what tells the footer apart.
            listener.onItemClick(v, position, 0, 0);
        }
    }
}
