/*
 * Lists TitleItem names as clickable text rows and reports the chosen name to a TitleListener
 * supplied through setListener. Each holder keeps its bound item so a tap can pass on that item's
 * name.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class IntitleNameBinder extends ItemViewBinder<IntitleNameBinder.TitleItem, IntitleNameBinder.TitleNameViewHolder> {
    private TitleListener listener;

    @NonNull
    @Override
    protected TitleNameViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new TitleNameViewHolder(layoutInflater.inflate(R.layout.binder_intitle_name, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TitleNameViewHolder holder, @NonNull TitleItem item) {
        holder.item = item;
        holder.titleView.setText(item.name);
    }

    /**
     * Returns the binder so it can be set up in one chained expression. It must be called before
     * any row is clicked, since onClick calls the listener directly.
     */
    public IntitleNameBinder setListener(TitleListener listener) {
        this.listener = listener;
        return this;
    }

    public interface TitleListener {
        void onTitleSelected(String title);
    }

    class TitleNameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TitleItem item;

        TextView titleView;

        TitleNameViewHolder(View itemView) {
            super(itemView);
            // The inflated root itself is the title TextView, so the layout root must be a
            // TextView or the cast fails.
            titleView = (TextView) itemView;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Fast repeat clicks are ignored before the name is reported.
            if (ViewUtils2.isFastClick(v)) return;

            listener.onTitleSelected(item.name);
        }
    }

    public static class TitleItem {
        public String name;

        public TitleItem(String name) {
            this.name = name;
        }
    }
}
