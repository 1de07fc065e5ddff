/*
 * Binds the delete key shown among face items and sends each tap on it to a FaceDeleteListener.
 * The callback takes no arguments, so every delete cell reports the same event, whatever item it
 * holds.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.FaceDelete;

import me.drakeet.multitype.ItemViewBinder;

public class FaceDeleteBinder extends ItemViewBinder<FaceDelete, FaceDeleteBinder.FaceDeleteViewHolder> {
    /**
     * May be null, in which case taps are ignored.
     */
    private FaceDeleteListener listener;

    public FaceDeleteBinder(FaceDeleteListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected FaceDeleteViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FaceDeleteViewHolder(inflater.inflate(R.layout.binder_face_delete, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FaceDeleteViewHolder holder, @NonNull FaceDelete item) {
        holder.item = item;
    }

    class FaceDeleteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FaceDelete item;
        ImageView iconView;

        FaceDeleteViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // The icon comes from the layout and is not changed on bind.
            iconView = itemView.findViewById(R.id.faceIcon);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onDeleteClick();
            }
        }
    }

    /**
     * Single callback fired for any tap on a delete cell.
     */
    public interface FaceDeleteListener {
        void onDeleteClick();
    }
}
