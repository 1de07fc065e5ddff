/*
 * Binds a BookGroupVo into a bookshelf group row that shows up to four book covers, a book count,
 * the group name and the last write time. Touching the row's arrow handle reports the holder to a
 * DragListener through onTouchMove.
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
import com.weldalin.mzcz.data.bean.vo.BookGroupVo;
import com.weldalin.mzcz.mvp.view.write.book.DragListener;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.ViewUtils;

import me.drakeet.multitype.ItemViewBinder;

public class BookGroupBinder2 extends ItemViewBinder<BookGroupVo, BookGroupBinder2.BookGroupViewHolder> {
    private DragListener callback;

    public BookGroupBinder2(DragListener callback) {
        this.callback = callback;
    }

    /**
     * The four cover slots are filled in order from bookCardVos, and slots past the list size are
     * hidden. With 2 books, slots 0 and 1 load covers, slots 2 and 3 are hidden, and the count
     * reads 2. With 7 books only the first four covers appear, but the count still uses the full
     * size of 7. An empty list hides all four slots and shows 0.
     */
    private void bindBookCovers(BookGroupViewHolder holder, BookGroupVo item) {
        int size = item.bookCardVos.size();
        // The bound of 4 matches the length of the bookCovers array built in the holder.
        for (int i = 0; i < 4; i++) {
            ImageView cover = holder.bookCovers[i];
            if (i < size) {
                ViewUtils.show(cover);
                GlideImageLoader2.loadCover(holder.itemView.getContext(), cover, item.bookCardVos.get(i).cover);
            } else {
                ViewUtils.hide(cover);
            }
        }
        holder.countView.setText(holder.itemView.getContext().getString(R.string.bookshelf_group_count, size));
    }

    @NonNull
    @Override
    protected BookGroupViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new BookGroupViewHolder(layoutInflater.inflate(R.layout.binder_book_sort_list_group, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookGroupViewHolder holder, @NonNull BookGroupVo item) {
        holder.item = item;

        bindBookCovers(holder, item);

        holder.nameView.setText(item.name);
        holder.lastWriteTimeView.setText(item.lastWriteTime);
    }

    /**
     * Non-static, so the touch handler can reach the binder's callback.
     */
    public class BookGroupViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        BookGroupVo item;

        ImageView[] bookCovers;
        TextView nameView;
        TextView countView;
        TextView lastWriteTimeView;

        BookGroupViewHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.arrow).setOnTouchListener(this);

            bookCovers = new ImageView[4];
            bookCovers[0] = itemView.findViewById(R.id.bookCover1);
            bookCovers[1] = itemView.findViewById(R.id.bookCover2);
            bookCovers[2] = itemView.findViewById(R.id.bookCover3);
            bookCovers[3] = itemView.findViewById(R.id.bookCover4);

            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.count);
            lastWriteTimeView = itemView.findViewById(R.id.lastWriteTime);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the initial touch-down is reported, and a null callback is skipped.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (callback != null) {
                    callback.onTouchMove(this);
                }
            }
            // Returning false leaves the event unconsumed, so the touch is not swallowed here.
            return false;
        }
    }
}
