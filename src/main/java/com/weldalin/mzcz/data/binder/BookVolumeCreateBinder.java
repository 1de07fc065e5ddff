/*
 * Renders a placeholder row in a multitype list whose only behavior is a tap on its create button.
 * The tap is reported to the listener given at construction, together with this binder and the
 * bound item. The item type carries no data, so binding only records which instance the holder
 * shows.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class BookVolumeCreateBinder extends ItemViewBinder<BookVolumeCreateBinder.BookVolumeCreateItem, BookVolumeCreateBinder.BookVolumeCreateHolder> {
    /**
     * May be null; taps are then ignored.
     */
    private OnItemClickListener<BookVolumeCreateItem> listener;

    public BookVolumeCreateBinder(OnItemClickListener<BookVolumeCreateItem> listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    protected BookVolumeCreateHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookVolumeCreateHolder(inflater.inflate(R.layout.activity_book_volume_create, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookVolumeCreateHolder holder, @NonNull BookVolumeCreateItem create) {
        holder.item = create;
    }

    class BookVolumeCreateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BookVolumeCreateItem item;
        BookVolumeCreateHolder(View itemView) {
            super(itemView);
            // Only the create child view takes taps, not the whole row.
            itemView.findViewById(R.id.create).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps that the utility treats as too quick are dropped, so the listener is not called
            // twice for one gesture.
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            if (listener != null) {
                listener.onItemClick(BookVolumeCreateBinder.this, item);
            }
        }
    }

    public static class BookVolumeCreateItem {

    }
}
