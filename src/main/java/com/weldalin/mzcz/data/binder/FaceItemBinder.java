/*
 * Shows each face sticker as a bitmap loaded from the app's assets and forwards a tap on it,
 * together with this binder, to an optional listener. The bound item is stored on the holder so a
 * tap reports the item currently shown, not one from before recycling.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.FaceItem;

import me.drakeet.multitype.ItemViewBinder;

public class FaceItemBinder extends ItemViewBinder<FaceItem, FaceItemBinder.FaceItemViewHolder> {
    private OnItemClickListener<FaceItem> listener;

    public FaceItemBinder(OnItemClickListener<FaceItem> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected FaceItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FaceItemViewHolder(inflater.inflate(R.layout.binder_face_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FaceItemViewHolder holder, @NonNull FaceItem item) {
        holder.item = item;
        Glide.with(holder.itemView.getContext()).asBitmap().load("file:///android_asset/" + item.assetsPath).into(holder.iconView);
    }

    class FaceItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Current item
         */
        FaceItem item;

        ImageView iconView;

        FaceItemViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            iconView = itemView.findViewById(R.id.faceIcon);
        }

        @Override
        public void onClick(View v) {
            // With no listener taps are ignored; the binder is passed along so a receiver shared
            // by several binders can tell where the tap came from.
            if (listener != null) {
                listener.onItemClick(FaceItemBinder.this, item);
            }
        }
    }
}
