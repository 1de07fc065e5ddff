/*
 * Shows a book group as a grid cell with up to four cover thumbnails and the group name, and
 * reports the start of a touch on the cell to a DragListener. Covers come from the first four book
 * cards of the group and are loaded through GlideImageLoader2, and slots with no book are hidden.
 * The holder keeps its group, so whatever handles the drag can tell which group the touched holder
 * shows.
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

public class BookGroupBinder extends ItemViewBinder<BookGroupVo, BookGroupBinder.BookGroupHolder> {
    private DragListener listener;

    public BookGroupBinder(DragListener listener) {
        this.listener = listener;
    }

    /**
     * Walks all four fixed slots. With 2 book cards, slots 0 and 1 are shown and load covers, and
     * slots 2 and 3 are hidden. Hiding is needed because holders are recycled, and a slot could
     * still show a cover from a larger group bound earlier. Books after the fourth are never
     * shown.
     */
    private void bindCovers(BookGroupHolder holder, BookGroupVo group) {
        final int bookCount = group.bookCardVos.size();
        for (int i=0; i<4; ++i) {
            ImageView coverView = holder.coverViews[i];
            if (i < bookCount) {
                ViewUtils.show(coverView);
                GlideImageLoader2.loadCover(holder.itemView.getContext(), coverView, group.bookCardVos.get(i).cover);
            } else {
                ViewUtils.hide(coverView);
            }
        }
    }

    @NonNull
    @Override
    protected BookGroupHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookGroupHolder(inflater.inflate(R.layout.binder_book_sort_grid_group, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookGroupHolder holder, @NonNull BookGroupVo group) {
        holder.group = group;
        bindCovers(holder, group);
        holder.nameText.setText(group.name);
    }

    public class BookGroupHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        BookGroupVo group;
        ImageView[] coverViews;
        TextView nameText;

        BookGroupHolder(View convertView) {
            super(convertView);
            convertView.setOnTouchListener(this);

            // The array length must stay 4 to match the slot loop in bindCovers.
            coverViews = new ImageView[4];
            coverViews[0] = convertView.findViewById(R.id.bookCover1);
            coverViews[1] = convertView.findViewById(R.id.bookCover2);
            coverViews[2] = convertView.findViewById(R.id.bookCover3);
            coverViews[3] = convertView.findViewById(R.id.bookCover4);
            nameText = convertView.findViewById(R.id.name);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN notifies the listener, so each touch sequence reports one drag
            // start.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (listener != null) {
                    listener.onTouchMove(this);
                }
            }
            // Returning false leaves the event unconsumed, so the view's normal touch handling
            // still runs after the listener.
            return false;
        }
    }
}
