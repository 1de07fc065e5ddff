/*
 * Binds one dot of an emoji page indicator. The view's selected state mirrors the item's selected
 * flag, so the layout's state-dependent styling decides how the dot looks.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 表情指示器
 */
public class FaceIndicatorBinder extends ItemViewBinder<FaceIndicatorBinder.FaceIndicatorItem, FaceIndicatorBinder.FaceIndicatorHolder> {
    @NonNull
    @Override
    protected FaceIndicatorHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FaceIndicatorHolder(inflater.inflate(R.layout.binder_face_indicator, parent, false));
    }
    
    @Override
    protected void onBindViewHolder(@NonNull FaceIndicatorHolder holder, @NonNull FaceIndicatorItem face) {
        // Setting the state on every bind also clears the selection left on a recycled dot.
        holder.itemView.setSelected(face.selected);
    }
    
    static class FaceIndicatorHolder extends RecyclerView.ViewHolder {
        FaceIndicatorHolder(View view) {
            super(view);
        }
    }
    
    public static class FaceIndicatorItem {
        /**
         * Set by the caller to mark the current page; the adapter must rebind for the change to
         * show.
         */
        public boolean selected;
    }
}
