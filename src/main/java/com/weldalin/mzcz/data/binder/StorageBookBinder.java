/*
 * Binds a stored book row showing its name and time, with a tap reporting the book to an optional
 * listener. A partial update path lets callers send a Bundle payload holding a new time string.
 * Only the time text then changes, and the name is not rebound.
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
import com.weldalin.mzcz.data.bean.vo.StorageBook;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class StorageBookBinder extends ItemViewBinder<StorageBook, StorageBookBinder.StorageBookHolder> {
    private OnItemClickListener<StorageBook> listener;

    public StorageBookBinder(OnItemClickListener<StorageBook> listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    protected StorageBookHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new StorageBookHolder(inflater.inflate(R.layout.binder_storage_book, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull StorageBookHolder holder, @NonNull StorageBook book) {
        holder.book = book;
        holder.name.setText(book.name);
        holder.time.setText(book.time);
    }

    @Override
    protected void onBindViewHolder(@NonNull StorageBookHolder holder, @NonNull StorageBook book,
                                    @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, as RecyclerView sends for a plain
        // notifyItemChanged without payload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, book);
        } else {
            // The book reference is still refreshed, so taps report the current object.
            holder.book = book;
            for (Object payload : payloads) {
                if (payload instanceof Bundle) {
                    Bundle bundle = (Bundle) payload;
                    // Bundles without a time key, and payloads of other types, leave the row
                    // unchanged; a Bundle whose time holds a new string updates only that text
                    // view.
                    if (bundle.containsKey("time")) {
                        holder.time.setText(bundle.getString("time"));
                    }
                }
            }
        }
    }

    class StorageBookHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        StorageBook book;
        TextView name;
        TextView time;
        StorageBookHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
        }

        @Override
        public void onClick(View v) {
            // Fast repeated taps are dropped before the listener is called.
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            if (listener != null) {
                listener.onItemClick(StorageBookBinder.this, book);
            }
        }
    }
}
