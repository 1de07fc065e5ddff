/*
 * Shows symbols as rows whose root is a TextView that shows SymbolVo.symbol. A tap on a row
 * reports this binder and the row's symbol to an ItemClickListener.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.SymbolVo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Describe:符号
 */
public class SymbolBinder extends ItemViewBinder<SymbolVo, SymbolBinder.SymbolHolder> {

    /**
     * May be null; taps are then ignored.
     */
    private ItemClickListener<SymbolVo> itemListener;

    public SymbolBinder(ItemClickListener<SymbolVo> itemListener) {
        this.itemListener = itemListener;
    }

    @NonNull
    @Override
    protected SymbolHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SymbolHolder(inflater.inflate(R.layout.binder_symbol, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SymbolHolder holder, @NonNull SymbolVo symbolVo) {
        holder.symbol = symbolVo;
        holder.symbolView.setText(symbolVo.symbol);
    }

    class SymbolHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SymbolVo symbol;
        TextView symbolView;

        SymbolHolder(View itemView) {
            super(itemView);
            // The inflated layout's root must be a TextView because of this cast.
            symbolView = (TextView) itemView;
            symbolView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are not throttled here, so every tap is passed on.
            if (itemListener != null) {
                // The binder itself is passed along so one listener can tell which binder the
                // click came from.
                itemListener.onItemClick(SymbolBinder.this, symbol);
            }
        }
    }

}
