/*
 * Binds a card with a title, a description and a button; the button's text and color come from the
 * item, and the row background is painted from the item's color string. Only the button reacts to
 * taps, and it runs the item's task when one is set.
 */
package com.weldalin.mzcz.data.binder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.SpellingCardVo;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class SpellingCardBinder extends ItemViewBinder<SpellingCardVo, SpellingCardBinder.SpellingCardViewHolder> {
    @NonNull
    @Override
    protected SpellingCardViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SpellingCardViewHolder(inflater.inflate(R.layout.binder_spelling_card, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SpellingCardViewHolder holder, @NonNull SpellingCardVo item) {
        holder.item = item;
        holder.titleView.setText(item.title);
        holder.descView.setText(item.desc);
        holder.btnView.setText(item.btn);
        // btnColor is applied as a color int, not as a resource id.
        holder.btnView.setTextColor(item.btnColor);
        // backgroundUrl must hold a string that Color.parseColor accepts, such as "#RRGGBB"; any
        // other string throws IllegalArgumentException during bind.
        holder.itemView.setBackgroundColor(Color.parseColor(item.backgroundUrl));
    }

    /**
     * Static, so it needs nothing from the binder; all of its behavior comes from the bound item.
     */
    static class SpellingCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SpellingCardVo item;
        TextView titleView;
        TextView descView;
        TextView btnView;

        SpellingCardViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
            descView = v.findViewById(R.id.desc);
            btnView = v.findViewById(R.id.btn);
            btnView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Fast repeat taps are dropped, and a null task makes the tap do nothing.
            if (ViewUtils2.isFastClick(v)) return;
            if (item.task != null) {
                item.task.run();
            }
        }
    }
}
