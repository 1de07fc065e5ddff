/*
 * Binds plain letter strings into single-TextView rows and highlights the row whose text equals
 * the one selected letter held by the binder. The selection lives in the binder rather than in the
 * holders, so changing it redraws the whole adapter and each bind works out its own highlight
 * again.
 */
package com.weldalin.mzcz.data.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;

import me.drakeet.multitype.ItemViewBinder;

public class AreaLetterBinder extends ItemViewBinder<String, AreaLetterBinder.AreaLetterHolder> {
    /** 选中字母 */
    private String selected;

    public String getSelected() {
        return selected;
    }

    @NonNull
    @Override
    protected AreaLetterHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AreaLetterHolder(inflater.inflate(R.layout.binder_area_letter, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AreaLetterHolder holder, @NonNull String text) {
        holder.text = text;
        holder.textView.setText(text);
        // TextUtils.equals is null-safe, so a null selection just gives false and the row's
        // selected state is cleared.
        holder.itemView.setSelected(TextUtils.equals(selected, holder.text));
    }

    public void setSelected(String text) {
        selected = text;
        // The field is assigned before getAdapter().notifyDataSetChanged() is called, so any later
        // bind sees the new value.
        getAdapter().notifyDataSetChanged();
    }

    public class AreaLetterHolder extends RecyclerView.ViewHolder {
        String text;
        TextView textView;

        AreaLetterHolder(View view) {
            super(view);
            // The inflated layout's root is itself the TextView, so the item view is cast
            // directly.
            textView = (TextView) view;
        }
    }
}
