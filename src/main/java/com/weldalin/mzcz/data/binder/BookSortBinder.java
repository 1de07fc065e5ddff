/*
 * Renders book cards for a sorting list and reports a finger press on each row's arrow handle to a
 * drag listener. Binding fills the cover, name, latest chapter and last write time from the card.
 * The holder keeps the card, so a listener that receives the holder can read the item it shows.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.mvp.view.write.book.DragListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;

import me.drakeet.multitype.ItemViewBinder;

public class BookSortBinder extends ItemViewBinder<BookCardVo, BookSortBinder.BookSortHolder> {
    /** 排序View */
    private DragListener sortView;

    public BookSortBinder(DragListener sortView) {
        this.sortView = sortView;
    }

    @NonNull
    @Override
    protected BookSortHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookSortHolder(inflater.inflate(R.layout.binder_book_sort_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookSortHolder holder, @NonNull BookCardVo card) {
        holder.card = card;
        // Cover loading goes through GlideImageLoader2 with the item view's context.
        GlideImageLoader2.loadCover(holder.itemView.getContext(), holder.coverView, card.cover);
        holder.nameView.setText(card.name);
        holder.latestChapterView.setText(card.latestChapter);
        holder.lastWriteTimeView.setText(card.lastWriteTime);
    }

    public class BookSortHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        BookCardVo card;
        ImageView coverView;
        TextView nameView;
        TextView latestChapterView, lastWriteTimeView;

        BookSortHolder(View view) {
            super(view);

            // Only the arrow handle gets the touch listener, so presses elsewhere on the row are
            // never reported.
            view.findViewById(R.id.arrow).setOnTouchListener(this);

            coverView = (ImageView) view.findViewById(R.id.cover);
            nameView = (TextView) view.findViewById(R.id.name);
            latestChapterView = (TextView) view.findViewById(R.id.latestChapter);
            lastWriteTimeView = (TextView) view.findViewById(R.id.lastWriteTime);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the first ACTION_DOWN of a gesture is forwarded; move and up events pass
            // through untouched.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (sortView != null)
                    sortView.onTouchMove(this);
            }
            // Returning false leaves the event unconsumed, so the arrow view and its parents still
            // get the rest of the gesture.
            return false;
        }
    }
}
