/*
 * Binds symbol action icons and forwards taps on them to an OnItemClickListener. Each bind sets
 * the icon drawable and a content description from the symbol's string resource. A tap reports
 * this binder together with the bound symbol.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.SymbolVo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 符号动作
 */
public class SymbolActionBinder extends ItemViewBinder<SymbolVo, SymbolActionBinder.SymbolActionHolder> {
    private OnItemClickListener<SymbolVo> listener;

    public SymbolActionBinder(OnItemClickListener<SymbolVo> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected SymbolActionHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // itemView 既是容器，同时也是 icon View
        return new SymbolActionHolder(inflater.inflate(R.layout.binder_symbol_action, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SymbolActionHolder holder, @NonNull SymbolVo item) {
        holder.symbol = item;
        holder.iconView.setImageResource(item.drawable);
        // item.word is a string resource id, so accessibility services read the localised word for
        // the icon.
        holder.iconView.setContentDescription(holder.iconView.getResources().getText(item.word));
    }

    class SymbolActionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SymbolVo symbol;
        ImageView iconView;

        SymbolActionHolder(View itemView) {
            super(itemView);
            // This cast throws ClassCastException if the layout root is anything other than an
            // ImageView.
            iconView = (ImageView) itemView;
            iconView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The binder instance is passed as the source, so the listener receives which binder
            // the tap came from; a null listener ignores the tap.
            if (listener != null) listener.onItemClick(SymbolActionBinder.this, symbol);
        }
    }
}
