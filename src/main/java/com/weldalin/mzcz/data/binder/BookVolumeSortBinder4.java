/*
 * Binds book volumes into sortable rows that show a name and a count, and listens for touches only
 * on the arrow view inside each row. Pressing the arrow passes that row's view holder to the
 * OnArrowTouchListener, which tells the caller which row was grabbed. The holder's volume field
 * identifies the data item behind that row.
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
import com.weldalin.mzcz.data.bean.vo.BookVolumeVo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 分卷 - Sort
 */
public class BookVolumeSortBinder4
        extends ItemViewBinder<BookVolumeVo, BookVolumeSortBinder4.BookVolumeSortViewHolder> {
    private OnArrowTouchListener listener;
    
    public BookVolumeSortBinder4(OnArrowTouchListener l) {
        listener = l;
    }
    
    @Override
    @NonNull
    protected BookVolumeSortViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookVolumeSortViewHolder(inflater.inflate(R.layout.binder_book_volume_sort, parent, false));
    }
    
    @Override
    protected void onBindViewHolder(@NonNull BookVolumeSortViewHolder holder, @NonNull BookVolumeVo volume) {
        holder.volume = volume;
        holder.nameView.setText(volume.name);
        holder.countView.setText(volume.count);
    }
    
    public class BookVolumeSortViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnTouchListener {
        /**
         * Set on each bind, so it always points to the volume currently shown by this recycled
         * holder.
         */
        BookVolumeVo volume;
        
        TextView nameView;
        TextView countView;
        
        BookVolumeSortViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.arrow).setOnTouchListener(this);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.count);
        }
    
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the initial press is reported; moves and releases are ignored.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (listener != null) listener.onArrowTouch(this);
            }
            // Returning false leaves the touch unconsumed, so the arrow's normal touch handling
            // still runs.
            return false;
        }
    }
    
    public interface OnArrowTouchListener {
        void onArrowTouch(BookVolumeSortViewHolder holder);
    }
}
