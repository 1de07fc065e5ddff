/*
 * Lists storage directories with name, count and time, and reports taps to an ItemClickListener
 * along with this binder. A full bind sets all three texts. A partial bind driven by Bundle
 * payloads changes only the time, so a caller can refresh that text by notifying with a Bundle
 * that holds a "time" string. The holder keeps the bound directory so that a click hands the
 * current item to the listener.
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
import com.weldalin.mzcz.data.bean.vo.StorageDirectory;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 存储目录列表
 */
public class StorageDirectoryBinder
        extends ItemViewBinder<StorageDirectory, StorageDirectoryBinder.StorageDirectoryViewHolder> {
    private ItemClickListener<StorageDirectory> itemClickListener;
    
    public StorageDirectoryBinder(ItemClickListener<StorageDirectory> listener) {
        itemClickListener = listener;
    }
    
    @Override
    @NonNull
    protected StorageDirectoryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new StorageDirectoryViewHolder(inflater.inflate(R.layout.binder_storage_directory, parent, false));
    }
    
    @Override
    protected void onBindViewHolder(@NonNull StorageDirectoryViewHolder holder, @NonNull StorageDirectory directory) {
        holder.directory = directory;
        holder.nameView.setText(directory.name);
        holder.countView.setText(directory.count);
        holder.timeView.setText(directory.time);
    }
    
    @Override
    protected void onBindViewHolder(@NonNull StorageDirectoryViewHolder holder, @NonNull StorageDirectory doc, @NonNull List<Object> payloads) {
        // An empty payload list means the adapter wants a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, doc);
        } else {
            // Updated even in a partial bind so that later clicks report the current item.
            holder.directory = doc;
            for (Object payload : payloads) {
                // Payloads that are not Bundles, and Bundles without a "time" key, leave the views
                // unchanged.
                if (payload instanceof Bundle) {
                    Bundle payloadBundle = (Bundle) payload;
                    
                    if (payloadBundle.containsKey("time")) {
                        holder.timeView.setText(payloadBundle.getString("time"));
                    }
                }
            }
        }
    }
    
    class StorageDirectoryViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        StorageDirectory directory;
    
        TextView nameView;
        TextView countView;
        TextView timeView;
        
        StorageDirectoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.count);
            timeView = itemView.findViewById(R.id.time);
        }
        
        @Override
        public void onClick(View v) {
            // Rapid repeat taps filtered out by ViewUtils2.isFastClick are dropped before they
            // reach the listener.
            if (ViewUtils2.isFastClick(v))
                return;
    
            // A null listener makes taps do nothing.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(StorageDirectoryBinder.this, directory);
            }
        }
    }
}
