/*
 * Binds chapter rows that show a title, a time and word information, in a list where chapters can
 * be moved. Each holder looks up its views once, hides the sync view, turns the status icon into a
 * move icon, shows the move word and registers itself as the touch listener for both. A finger
 * going down on either one hands the holder to the ChapterTouchListener given to the binder, so
 * the caller can act on that row.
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
import com.weldalin.mzcz.data.bean.vo.BookChapterCardVo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 描述:书籍章节列表
 */
public class BookChapterCardBinder3 extends ItemViewBinder<BookChapterCardVo, BookChapterCardBinder3.BookChapterCardHolder> {
    private ChapterTouchListener listener;

    /**
     * Receives the whole holder rather than the item, so the caller can use that row's views or
     * adapter position.
     */
    public interface ChapterTouchListener {
        void onChapterTouch(BookChapterCardHolder holder);
    }

    public BookChapterCardBinder3(ChapterTouchListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BookChapterCardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookChapterCardHolder(inflater.inflate(R.layout.binder_book_chapter_card, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookChapterCardHolder holder, @NonNull BookChapterCardVo item) {
        // The item is kept on the holder as well as copied into the three text views, so the
        // holder passed to the listener carries the chapter bound most recently.
        holder.item = item;
        holder.titleView.setText(item.title);
        holder.timeView.setText(item.time);
        holder.wordsView.setText(item.wordsInfo);
    }

    /**
     * The holder is public because the public ChapterTouchListener interface takes it as a
     * parameter.
     */
    public class BookChapterCardHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        BookChapterCardVo item;

        TextView titleView;
        TextView timeView;
        TextView wordsView;
        ImageView statusIcon;

        BookChapterCardHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.time);
            wordsView = itemView.findViewById(R.id.words);
            statusIcon = itemView.findViewById(R.id.status);
            View syncView = itemView.findViewById(R.id.sync);

            // This list never shows the sync view. The status icon is reused as the move icon; it
            // and its word beside it are the only views here that report touches.
            syncView.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.icon_move);
            statusIcon.setOnTouchListener(this);
            View moveWord = itemView.findViewById(R.id.moveWord);
            moveWord.setVisibility(View.VISIBLE);
            moveWord.setOnTouchListener(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN notifies the listener; move and up events of the same gesture pass
            // by, so one press gives one call.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // With a null listener the touch is ignored.
                if (listener != null)listener.onChapterTouch(this);
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling and
            // its parents' handling still run.
            return false;
        }
    }
}
