/*
 * Binds volume cards that show a name, a count string and an expanded flag, which is kept as the
 * card's selected state. A full bind writes all three from the BookVolumeCardVo. A partial bind
 * with Bundle payloads rewrites only the fields whose keys are present, so whoever diffs the list
 * must put "name", "count" or "isExpand" into the Bundle. Taps hand the card view, its item and
 * its adapter position to the optional OnItemViewClickListener.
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

public class BookVolumeCardBinder2 extends ItemViewBinder<BookVolumeCardVo, BookVolumeCardBinder2.BookVolumeCardHolder> {
    /**
     * May be null, in which case clicks are ignored.
     */
    private OnItemViewClickListener<BookVolumeCardVo> listener;

    public BookVolumeCardBinder2(OnItemViewClickListener<BookVolumeCardVo> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BookVolumeCardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookVolumeCardHolder(inflater.inflate(R.layout.binder_book_volume_card, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookVolumeCardHolder holder, @NonNull BookVolumeCardVo item) {
        holder.item = item;
        holder.nameView.setText(item.name);
        // The count fills the format argument of the book_volume_card_count string resource.
        holder.countView.setText(holder.countView.getContext().getString(R.string.book_volume_card_count, item.count));
        // The selected state stands for expansion, so the layout's state selectors draw the
        // expanded look.
        holder.itemView.setSelected(item.isExpand);
    }

    @Override
    protected void onBindViewHolder(@NonNull BookVolumeCardHolder holder, @NonNull BookVolumeCardVo item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            // An empty payload list means a full rebind of every field.
            onBindViewHolder(holder, item);
        } else {
            // The item is refreshed even on a partial bind, so a later click reports the current
            // object.
            holder.item = item;
            // Payloads are applied in order, so when two Bundles carry the same key the later one
            // wins; payloads that are not Bundles are skipped.
            for (Object payload : payloads) {
                if (payload instanceof Bundle) {
                    Bundle bundle = (Bundle) payload;
                    if (bundle.containsKey("name")) {
                        holder.nameView.setText(bundle.getString("name"));
                    }
                    if (bundle.containsKey("count")) {
                        // The count is read with getInt, so it must be stored as an int; a value
                        // stored under another type reads as 0.
                        holder.countView.setText(holder.countView.getContext().getString(R.string.book_volume_card_count, bundle.getInt("count")));
                    }
                    if (bundle.containsKey("isExpand")) {
                        holder.itemView.setSelected(bundle.getBoolean("isExpand"));
                    }
                }
            }
        }
    }

    class BookVolumeCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BookVolumeCardVo item;
        TextView nameView;
        TextView countView;

        BookVolumeCardHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.count);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;
            if (listener != null) {
                // getAdapterPosition returns NO_POSITION (-1) while the holder is being removed,
                // so listeners may receive -1.
                listener.onItemViewClick(itemView, item, getAdapterPosition());
            }
        }
    }
}
