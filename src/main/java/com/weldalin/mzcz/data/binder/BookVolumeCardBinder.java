/*
 * Shows one volume card per row with its name, and marks the row as selected when the volume is
 * expanded. Taps go to the listener together with the row view and its adapter position. A partial
 * rebind driven by Bundle payloads changes only the name or count text. The full bind also
 * refreshes the selected state.
 */
package com.weldalin.mzcz.data.binder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookVolumeCardVo;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 卷
 */
public class BookVolumeCardBinder extends ItemViewBinder<BookVolumeCardVo, BookVolumeCardBinder.VolumeViewHolder> {

    class VolumeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The volume bound last, kept so the click handler reports the row's current item.
         */
        BookVolumeCardVo volume;

        TextView nameView;
        TextView countView;

        VolumeViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.count);
            // The count view is hidden once, when the holder is created. No code here makes it
            // visible again, so the count text set during binding stays off screen.
            countView.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            if (listener != null) {
                // Passes the whole row view and the current adapter position along with the
                // volume, so the receiver can locate and animate the card.
                listener.onItemViewClick(itemView, volume, getAdapterPosition());
            }
        }
    }


    private OnItemViewClickListener<BookVolumeCardVo> listener;

    public BookVolumeCardBinder(OnItemViewClickListener<BookVolumeCardVo> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected VolumeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new VolumeViewHolder(inflater.inflate(R.layout.binder_book_volume_card, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VolumeViewHolder holder, @NonNull BookVolumeCardVo item) {
        holder.volume = item;

        holder.nameView.setText(item.name);
        holder.countView.setText(holder.countView.getContext().getString(R.string.book_volume_card_count, item.count));
        // The selected state mirrors isExpand. The layout can style expanded volumes through
        // selector drawables.
        holder.itemView.setSelected(item.isExpand);
    }

    @Override
    protected void onBindViewHolder(@NonNull VolumeViewHolder holder, @NonNull BookVolumeCardVo item, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind. A non-empty list takes the cheaper partial
        // path.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            // The volume is still refreshed here, so later clicks report the new item even when
            // only the text changed.
            holder.volume = item;

            for (Object o : payloads) {
                // Payloads that are not a Bundle are ignored. In a Bundle, "name" is read as a
                // String and "count" as an int. For example, a Bundle holding only count=5
                // reformats the count text with book_volume_card_count and leaves the name and the
                // selected state unchanged.
                if (o instanceof Bundle) {
                    Bundle b = (Bundle) o;
                    if (b.containsKey("name")) {
                        holder.nameView.setText(b.getString("name"));
                    }
                    if (b.containsKey("count")) {
                        holder.countView.setText(holder.countView.getContext().getString(R.string.book_volume_card_count, b.getInt("count")));
                    }
                }
            }
        }
    }
}
