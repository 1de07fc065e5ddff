/*
 * Renders a fixed section header for the recommended-circle list from its layout alone. The String
 * item only routes the row to this binder; binding changes nothing, so any string gives the same
 * header.
 */
package com.weldalin.mzcz.mvp.view.community.circle.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;

import me.drakeet.multitype.ItemViewBinder;

public class CircleTitleBinder extends ItemViewBinder<String, CircleTitleBinder.TitleViewHolder> {
    @NonNull
    @Override
    protected TitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new TitleViewHolder(inflater.inflate(R.layout.binder_circle_select_recommend_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TitleViewHolder viewHolder, @NonNull String string) {

    }

    /**
     * Holds no view references because nothing is updated per item.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
