/*
 * Renders the single trailing "more" cell inside a circle list and reports taps on it. The owner
 * sets the expanded flag before the cell binds. Binding then picks an icon and label pair and
 * copies the flag into the selected state of both views. A tap forwards the position given at
 * construction, not this cell's adapter position, so the listener learns which outer row the
 * button belongs to.
 */
package com.weldalin.mzcz.mvp.view.community.circle.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.listener2.ItemClickListener;
import com.weldalin.mzcz.utils.ViewUtils;

import me.drakeet.multitype.ItemViewBinder;

public class CircleMoreBinder extends ItemViewBinder<String, CircleMoreBinder.MoreViewHolder> {
    private final ItemClickListener listener;
    /**
     * Row position of the enclosing list, fixed when the binder is built and sent as the second
     * argument of every click.
     */
    private final int position;
    private boolean expanded;

    CircleMoreBinder(ItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @NonNull
    @Override
    protected MoreViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new MoreViewHolder(inflater.inflate(R.layout.binder_circle_select_my_more, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull MoreViewHolder holder, @NonNull String str) {
        // True shows the icon_view_more_circle drawable with "查看全部"; false shows
        // icon_view_less_circle with "收起圈儿".
        if (expanded) {
            ViewUtils.setDrawableLeft(holder.textView.getContext(), holder.textView, R.drawable.icon_view_more_circle);
            holder.textView.setText("查看全部");
        } else {
            ViewUtils.setDrawableLeft(holder.textView.getContext(), holder.textView, R.drawable.icon_view_less_circle);
            holder.textView.setText("收起圈儿");
        }
        // Selected state follows the flag, so state-list backgrounds and text colours in the
        // layout can restyle with it.
        holder.layout.setSelected(expanded);
        holder.textView.setSelected(expanded);
    }

    /**
     * Takes effect only at the next bind, so it must be called before the adapter binds this cell.
     */
    void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    class MoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout layout;
        private TextView textView;

        public MoreViewHolder(@NonNull View view) {
            super(view);
            layout = view.findViewById(R.id.linearCircle);
            textView = view.findViewById(R.id.textBtnMore);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The last two arguments are always 0 here.
            listener.onItemClick(v, position, 0, 0);
        }
    }
}
