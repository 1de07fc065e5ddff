/*
 * Shows the placeholder row of an empty list by writing the item's info text into the row. The
 * inflated layout's root must itself be a TextView, because the holder casts the whole item view
 * to one.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.EmptyVo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 空界面绑定器。
 */
public class EmptyBinder extends ItemViewBinder<EmptyVo, EmptyBinder.EmptyHolder> {
    @NonNull
    @Override
    protected EmptyHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new EmptyHolder(inflater.inflate(R.layout.binder_empty, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull EmptyHolder holder, @NonNull EmptyVo empty) {
        // The item is stored on the holder as well as shown, so code that holds the holder can
        // reach it.
        holder.empty = empty;
        holder.infoView.setText(empty.info);
    }

    public class EmptyHolder extends RecyclerView.ViewHolder {
        EmptyVo empty;

        TextView infoView;

        EmptyHolder(View itemView) {
            super(itemView);
            // Throws ClassCastException when the holder is created if binder_empty's root is not a
            // TextView.
            infoView = (TextView) itemView;
        }
    }

}
