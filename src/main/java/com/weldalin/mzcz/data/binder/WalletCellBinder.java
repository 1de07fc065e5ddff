/*
 * Binds wallet history cells, setting the title, content, time and change texts from the item. The
 * change text's style comes from changeStyle: 0 gives black text, 1 gives blue text, and 2 gives
 * grey text with a strike-through. Any other value changes neither the color nor the paint flags.
 */
package com.weldalin.mzcz.data.binder;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.WalletCellVo;

import me.drakeet.multitype.ItemViewBinder;

public class WalletCellBinder extends ItemViewBinder<WalletCellVo, WalletCellBinder.WalletCellViewHolder> {
    @NonNull
    @Override
    protected WalletCellViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new WalletCellViewHolder(inflater.inflate(R.layout.binder_wallet_cell, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull WalletCellViewHolder holder, @NonNull WalletCellVo item) {
        holder.item = item;
        holder.titleView.setText(item.title);
        holder.contentView.setText(item.content);
        holder.timeView.setText(item.time);
        holder.changeView.setText(item.change);
        // Each listed case sets both the color and the strike-through state, because a recycled
        // holder may still carry the style of the last item it showed.
        switch (item.changeStyle) {
            case 0:
                holder.changeView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.black_2A));
                // 去掉删除线
                holder.changeView.setPaintFlags(holder.changeView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                break;
            case 1:
                holder.changeView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.blue));
                // 去掉删除线
                holder.changeView.setPaintFlags(holder.changeView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                break;
            case 2:
                holder.changeView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.grey_C0));
                // 添加删除线
                holder.changeView.setPaintFlags(holder.changeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                break;
            default:
        }
    }

    static class WalletCellViewHolder extends RecyclerView.ViewHolder {
        WalletCellVo item;
        TextView titleView;
        TextView contentView;
        TextView timeView;
        TextView changeView;

        WalletCellViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            contentView = itemView.findViewById(R.id.content);
            timeView = itemView.findViewById(R.id.time);
            changeView = itemView.findViewById(R.id.change);
        }
    }
}
