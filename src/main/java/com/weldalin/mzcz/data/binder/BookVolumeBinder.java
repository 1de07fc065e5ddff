/*
 * Binds BookVolumeVo items to rows that show the volume name and intro. A row click is reported to
 * an optional OnItemClickListener together with this binder. The holder keeps the bound item, so
 * onClick can pass the volume without looking up a position.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookVolumeVo;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 章节卷?
 */
public class BookVolumeBinder extends ItemViewBinder<BookVolumeVo, BookVolumeBinder.BookVolumeViewHolder> {
    
    private OnItemClickListener<BookVolumeVo> listener;
    
    public BookVolumeBinder(OnItemClickListener<BookVolumeVo> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BookVolumeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookVolumeViewHolder(inflater.inflate(R.layout.binder_book_volume, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookVolumeViewHolder holder, @NonNull BookVolumeVo item) {
        // The item is stored on the holder so that, after recycling, a click reports the volume
        // now shown rather than an older one.
        holder.volume = item;
        holder.nameView.setText(item.name);
        holder.introView.setText(item.intro);
    }

    class BookVolumeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        BookVolumeVo volume;

        TextView nameView;
        TextView introView;
        
        BookVolumeViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            nameView = v.findViewById(R.id.name);
            introView = v.findViewById(R.id.intro);
        }


        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            // The listener is optional. With null, clicks are ignored after the fast-click check.
            if (listener != null) {
                // The outer binder instance is passed first, so the listener can tell which
                // binder's row was clicked, followed by the bound volume.
                listener.onItemClick(BookVolumeBinder.this, volume);
            }
        }
    }
}
