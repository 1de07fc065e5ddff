/*
 * Binds rows of a storage chapter list that show a StorageTxt's name and time. A payload path
 * refreshes only the time from a Bundle. Taps that pass the fast-click guard go to the optional
 * ItemClickListener given at construction, together with the row's current item.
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
import com.weldalin.mzcz.data.bean.vo.StorageTxt;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class StorageChapterBinder extends ItemViewBinder<StorageTxt, StorageChapterBinder.StorageChapterHolder> {
    /**
     * May be null, in which case taps are ignored.
     */
    private ItemClickListener<StorageTxt> listener;

    public StorageChapterBinder(ItemClickListener<StorageTxt> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected StorageChapterHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new StorageChapterHolder(inflater.inflate(R.layout.binder_storage_chapter, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull StorageChapterHolder holder, @NonNull StorageTxt item) {
        holder.data = item;
        holder.nameView.setText(item.name);
        holder.timeView.setText(item.time);
    }

    @Override
    protected void onBindViewHolder(@NonNull StorageChapterHolder holder, @NonNull StorageTxt item, @NonNull List<Object> payloads) {
        // Empty payloads mean a full rebind. Otherwise only a "time" key in a Bundle is applied,
        // and the name stays as it was last bound.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            // Stored on every partial bind so that a later tap reports the current item.
            holder.data = item;
            for (Object obj : payloads) {
                // Payloads other than a Bundle are skipped.
                if (obj instanceof Bundle) {
                    Bundle bundle = (Bundle) obj;
                    if (bundle.containsKey("time")) {
                        holder.timeView.setText(bundle.getString("time"));
                    }
                }
            }
        }
    }

    class StorageChapterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        StorageTxt data;
        TextView nameView;
        TextView timeView;

        StorageChapterHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.time);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;
            if (listener != null) {
                // Passes this binder as the source along with the bound item.
                listener.onItemClick(StorageChapterBinder.this, data);
            }
        }
    }
}
