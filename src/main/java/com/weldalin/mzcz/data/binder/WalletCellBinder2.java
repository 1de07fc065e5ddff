/*
 * Binds one wallet balance entry: title, content, time, change amount and info text. The change
 * amount's color and strikethrough are chosen by changeStyle. The holder keeps the bound item but
 * reads nothing else from it.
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

/**
 * 账余快照
 *
 */
public class WalletCellBinder2 extends ItemViewBinder<WalletCellVo, WalletCellBinder2.WalletCellHolder> {
    @NonNull
    @Override
    protected WalletCellHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new WalletCellHolder(inflater.inflate(R.layout.binder_wallet_cell_ms, parent, false));
    }
    
    @Override
    protected void onBindViewHolder(@NonNull WalletCellHolder holder, @NonNull WalletCellVo walletCell) {
        holder.walletCell = walletCell;
        holder.titleView.setText(walletCell.title);
        holder.contentView.setText(walletCell.content);
        holder.timeView.setText(walletCell.time);
    
        holder.changeView.setText(walletCell.change);
        // Only styles 0, 1 and 2 are handled. Any other value keeps the color and strikethrough
        // left by the holder's previous item.
        if (walletCell.changeStyle == 0) {
            holder.changeView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.black_2A));
            // Clears only the strikethrough bit and keeps the other paint flags. This matters when
            // a recycled holder last showed style 2: the flag is set, and clearing it here makes
            // the amount appear without the line.
            holder.changeView.setPaintFlags(holder.changeView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        } else if (walletCell.changeStyle == 1) {
            holder.changeView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.blue));
            // Same strikethrough clearing as style 0; only the color differs.
            holder.changeView.setPaintFlags(holder.changeView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        } else if (walletCell.changeStyle == 2) {
            holder.changeView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.grey_C0));
            // Sets the strikethrough bit on top of the existing flags, so style 2 shows the amount
            // crossed out in grey.
            holder.changeView.setPaintFlags(holder.changeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.infoView.setText(walletCell.info);
    }

    static class WalletCellHolder extends RecyclerView.ViewHolder {
        /**
         * Assigned on each bind but not read in this binder.
         */
        WalletCellVo walletCell;
        
        TextView titleView;
        TextView contentView;
        TextView timeView;
        
        TextView changeView;
        TextView infoView;
        
        WalletCellHolder(View view) {
            super(view);
            
            titleView = view.findViewById(R.id.title);
            contentView = view.findViewById(R.id.content);
            timeView = view.findViewById(R.id.time);
            
            changeView = view.findViewById(R.id.change);
            infoView = view.findViewById(R.id.info);
        }
    }
}
