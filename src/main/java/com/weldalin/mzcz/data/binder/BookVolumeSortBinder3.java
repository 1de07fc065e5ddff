/*
 * Binds a volume card row showing its name and intro text, and reports a press on the row's arrow
 * view to a listener, passing the holder so the caller can find that row. Binding only copies
 * text; the touch listener is attached once, when the holder is created.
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
import com.weldalin.mzcz.data.bean.vo.BookSettingCardVo;

import me.drakeet.multitype.ItemViewBinder;

public class BookVolumeSortBinder3 extends ItemViewBinder<BookSettingCardVo, BookVolumeSortBinder3.BookVolumeSortViewHolder> {
    /**
     * May be null; onTouch checks it before each call.
     */
    private OnArrowTouchListener listener;

    public BookVolumeSortBinder3(OnArrowTouchListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BookVolumeSortViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookVolumeSortViewHolder(inflater.inflate(R.layout.binder_book_volume_sort, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookVolumeSortViewHolder holder, @NonNull BookSettingCardVo item) {
        holder.vo = item;
        holder.nameView.setText(item.name);
        // countView shows the item's intro field, not a computed count.
        holder.countView.setText(item.intro);
    }

    public class BookVolumeSortViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        BookSettingCardVo vo;

        TextView nameView;
        TextView countView;

        BookVolumeSortViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.arrow).setOnTouchListener(this);
            this.nameView = itemView.findViewById(R.id.name);
            this.countView = itemView.findViewById(R.id.count);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN triggers the callback, so one press gives one call rather than one
            // per move event.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (listener != null) listener.onArrowTouched(this);
            }
            // Returning false leaves the touch unconsumed, so the arrow view's own touch handling
            // still runs after the listener is told.
            return false;
        }
    }

    public interface OnArrowTouchListener {
        void onArrowTouched(BookVolumeSortViewHolder holder);
    }
}
