/*
 * Footer row in the combined search list, built like the article and circle footers but without a
 * section position. A tap on relativeDynamicMore reports (view, 0, 0, 0) to the listener. Binding
 * does nothing because the String item carries no data.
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

public class SearchDynamicMoreBinder extends ItemViewBinder<String, SearchDynamicMoreBinder.SearchDynamicMoreHolder> {

    /**
     * Held for the footer's whole life; it is the only state this binder keeps.
     */
    private final ItemClickListener listener;

    public SearchDynamicMoreBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected SearchDynamicMoreHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchDynamicMoreHolder(inflater.inflate(R.layout.binder_home_search_all_dynamic_more, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SearchDynamicMoreHolder holder, @NonNull String item) {

    }

    class SearchDynamicMoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener{


        public SearchDynamicMoreHolder(@NonNull View itemView) {
            super(itemView);
            RelativeLayout relativeDynamicMore = itemView.findViewById(R.id.relativeDynamicMore);
            relativeDynamicMore.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // All three numbers are 0, so they carry no information; the view passed first is the
            // only thing that identifies this footer.
            listener.onItemClick(v, 0, 0, 0);
        }
    }
}
