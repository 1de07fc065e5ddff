/*
 * Shows book cards as a grid of cover images with names. Each card reports a touch-down to a
 * DragListener, which receives the holder so it can start a drag. Binding stores the card on its
 * holder along with the cover and name.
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

public class BookCardBinder extends ItemViewBinder<BookCardVo, BookCardBinder.BookCardViewHolder> {
    /**
     * May be null, in which case touches are ignored.
     */
    private DragListener listener;

    public BookCardBinder(DragListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BookCardViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookCardViewHolder(inflater.inflate(R.layout.binder_book_sort_grid, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookCardViewHolder holder, @NonNull BookCardVo bookCard) {
        holder.bookCard = bookCard;
        GlideImageLoader2.loadCover(holder.itemView.getContext(), holder.coverView, bookCard.cover);
        holder.nameView.setText(bookCard.name);
    }

    /**
     * An inner, non-static class, so each holder can reach the enclosing binder's listener.
     */
    public class BookCardViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        ImageView coverView;
        TextView nameView;
        BookCardVo bookCard;

        BookCardViewHolder(View itemView) {
            super(itemView);
            itemView.setOnTouchListener(this);

            coverView = itemView.findViewById(R.id.cover);
            nameView = itemView.findViewById(R.id.name);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN is reported. Returning false leaves the event unconsumed, so other
            // touch and click handling still runs.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (listener != null) {
                    listener.onTouchMove(this);
                }
            }
            return false;
        }
    }
}
