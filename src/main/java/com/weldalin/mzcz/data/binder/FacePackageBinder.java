/*
 * Shows the tab strip of face packs. Each FaceItem2 wraps a FaceBoard together with a selected
 * flag. A tap reports the item and this binder to the click listener. The highlight follows the
 * selected flag on the next bind.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.doo.FaceBoard;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 表情-表情子包
 */
public class FacePackageBinder extends ItemViewBinder<FacePackageBinder.FaceItem2, FacePackageBinder.FaceViewHolder> {
    /**
     * May be null, in which case taps are ignored.
     */
    private OnItemClickListener<FaceItem2> listener;
    public FacePackageBinder(OnItemClickListener<FaceItem2> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected FaceViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FaceViewHolder(inflater.inflate(R.layout.binder_face_package, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FaceViewHolder holder, @NonNull FaceItem2 item) {
        // The item is stored so a later click reports this row's pack.
        holder.item = item;
        // The tab shows the pack's icon and name.
        Glide.with(holder.itemView.getContext()).asBitmap().load(Integer.valueOf(item.board.icon)).into((ImageView) holder.itemView.findViewById(R.id.icon));
        ((TextView) holder.itemView.findViewById(R.id.name)).setText(item.board.name);
        // The selected state on the row comes only from item.selected. To move the highlight, the
        // caller must flip the flags and rebind.
        holder.itemView.setSelected(item.selected);
    }

    /**
     * The selected flag starts as false, and the binder only reads it.
     */
    public static class FaceItem2 {
        public FaceBoard board;
        public boolean selected;

        public FaceItem2(FaceBoard board) {
            this.board = board;
        }
    }

    class FaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FaceItem2 item;
        FaceViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The binder itself is passed along, so a listener shared between lists can tell which
            // list the item came from.
            if (listener != null) listener.onItemClick(FacePackageBinder.this, item);
        }
    }
}
