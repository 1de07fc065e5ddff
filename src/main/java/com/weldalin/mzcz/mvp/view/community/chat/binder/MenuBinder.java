/*
 * Binds each SimpleOptionVo to a grid cell that shows the option's name with its icon drawn above
 * it. Each tap on a cell is forwarded as an adapter position to the SimpleItemClickListener given
 * at construction, which every holder shares.
 */
package com.weldalin.mzcz.mvp.view.community.chat.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.SimpleOptionVo;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.utils.ViewUtils;

import me.drakeet.multitype.ItemViewBinder;

public class MenuBinder extends ItemViewBinder<SimpleOptionVo, MenuBinder.MenuViewHolder> {

    private final SimpleItemClickListener listener;

    public MenuBinder(SimpleItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected @NonNull MenuViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new MenuViewHolder(inflater.inflate(R.layout.binder_chat_bottom_menu, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull MenuViewHolder holder, @NonNull SimpleOptionVo data) {
        holder.nameView.setText(data.optionName);
        ViewUtils.setDrawableTop(holder.nameView, data.resId);
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView nameView;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            // The inflated layout root must itself be a TextView, because the whole item view is
            // cast and used as the label.
            nameView = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Read at click time, so the position reflects the item's current place in the adapter
            // rather than where it was first bound.
            int pos = getAdapterPosition();
            listener.onItemClick(view, pos);
        }
    }
}
