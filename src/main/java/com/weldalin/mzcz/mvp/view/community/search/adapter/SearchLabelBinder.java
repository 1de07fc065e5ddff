/*
 * Binds a label chip in the search screen: it shows item.labelName. On tap, it reports the label's
 * adapter position together with a position fixed when this binder was built. The text view itself
 * is the click target rather than the whole row.
 */
package com.weldalin.mzcz.mvp.view.community.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.circle.CircleHomeSearchLabelVo;
import com.weldalin.mzcz.listener2.ItemClickListener;

import me.drakeet.multitype.ItemViewBinder;

public class SearchLabelBinder extends ItemViewBinder<CircleHomeSearchLabelVo, SearchLabelBinder.SearchLabelHolder> {

    private final ItemClickListener listener;
    /**
     * Fixed at construction and shared by every label this binder binds; it does not follow later
     * changes in the owner's position.
     */
    private final int position;

    public SearchLabelBinder(ItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @NonNull
    @Override
    protected SearchLabelHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchLabelHolder(inflater.inflate(R.layout.binder_home_search_label, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SearchLabelHolder holder, @NonNull CircleHomeSearchLabelVo item) {
        // Only the text changes per bind; the click handler is wired once in the holder
        // constructor and reads the adapter position at tap time.
        holder.labelView.setText(item.labelName);
    }

    class SearchLabelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView labelView;

        public SearchLabelHolder(@NonNull View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.textSearchLabel);
            // Taps inside the row but outside the text view are not reported.
            labelView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Argument order differs from the footer binders: getAdapterPosition() comes first and the position
            // from construction second.
            listener.onItemClick(v,getAdapterPosition(),position,0);
        }
    }
}
