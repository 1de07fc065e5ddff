/*
 * Binds each volume entry of a sortable list to a row that shows its name and word count. A finger
 * press on the row's arrow becomes a sort request. The holder keeps the bound item, so a listener
 * that receives the holder can tell which volume is being moved. The listener may be null, and
 * then presses on the arrow do nothing.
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
import com.weldalin.mzcz.data.bean.vo.BookSettingAttrVo;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class BookVolumeSortBinder extends ItemViewBinder<BookSettingAttrVo, BookVolumeSortBinder.BookVolumeHolder> {
    private OnSortListener listener;

    public BookVolumeSortBinder(OnSortListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BookVolumeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookVolumeHolder(inflater.inflate(R.layout.binder_book_volume_sort, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookVolumeHolder holder, @NonNull BookSettingAttrVo volume) {
        holder.volume = volume;
        holder.nameView.setText(volume.name);
        // The prefix is literal text. %d prints volume.words as a plain integer, using
        // Locale.CHINA digits.
        holder.countView.setText(String.format(Locale.CHINA, "字数：%d", volume.words));
    }

    public class BookVolumeHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        BookSettingAttrVo volume;

        TextView nameView;
        TextView countView;

        BookVolumeHolder(View itemView) {
            super(itemView);

            itemView.findViewById(R.id.arrow).setOnTouchListener(this);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.count);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN fires the callback. The sort therefore starts as soon as the arrow
            // is touched, not on release, and later move and up events of the same gesture do not
            // report again.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (listener != null) {
                    listener.onSort(this);
                }
            }
            // Returning false leaves the event unconsumed, so the arrow's own touch handling still
            // runs.
            return false;
        }
    }

    public interface OnSortListener {
        void onSort(BookVolumeHolder v);
    }

}
