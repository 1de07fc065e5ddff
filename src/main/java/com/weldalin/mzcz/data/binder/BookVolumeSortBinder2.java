/*
 * Binds one sortable volume row by showing its name and count. It keeps the bound item on the
 * holder and reports presses on the row's arrow to the listener given at construction. The
 * listener receives the whole holder, so it can read both the item and the adapter position.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookSettingGroupCardVo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 作品-排序的分卷
 */
public class BookVolumeSortBinder2 extends ItemViewBinder<BookSettingGroupCardVo, BookVolumeSortBinder2.BookVolumeSortHolder> {
    /**
     * May be null. In that case presses on the arrow are ignored.
     */
    private OnSortClickListener listener;
    
    public BookVolumeSortBinder2(OnSortClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BookVolumeSortHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookVolumeSortHolder(inflater.inflate(R.layout.binder_book_volume_sort, parent, false));
    }
    
    @Override
    protected void onBindViewHolder(@NonNull BookVolumeSortHolder holder, @NonNull BookSettingGroupCardVo item) {
        // Stored so that whoever handles onSortClick can read the current volume from the holder.
        // This matters after recycling, when the holder shows a different item.
        holder.item = item;
        
        holder.nameView.setText(item.name);
        holder.countView.setText(item.count);
    }
    
    public class BookVolumeSortHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        BookSettingGroupCardVo item;
    
        TextView nameView;
        TextView countView;
    
        BookVolumeSortHolder(View itemView) {
            super(itemView);
            // Only the arrow reports touches; touches on the rest of the row are not routed here.
            itemView.findViewById(R.id.arrow).setOnTouchListener(this);
    
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.count);
        }
    
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Fires as soon as the finger goes down, not on release, so the listener reacts at the
            // start of the gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (listener != null) listener.onSortClick(this);
            }
            // Returning false leaves the event unconsumed, so the arrow's other touch handling
            // still receives it.
            return false;
        }
    }
    
    public interface OnSortClickListener {
        void onSortClick(BookVolumeSortHolder holder);
    }
}
