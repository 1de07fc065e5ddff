/*
 * Binds the custom-category entry of a multi-type RecyclerView list. It inflates the entry's
 * layout, keeps the bound item on the holder and forwards taps to the listener given at
 * construction. A tap is dropped when ViewUtils2.isFastClick reports a repeat. Otherwise it
 * reaches the listener with this binder and a null item, so the listener can only tell this entry
 * apart by the binder.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookCategoryCustomVo;
import com.weldalin.mzcz.data.bean.vo.BookCategoryVo;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class BookCategoryCustomBinder extends ItemViewBinder<BookCategoryCustomVo, BookCategoryCustomBinder.BookCategoryCustomHolder> {
    /**
     * May be null, in which case taps are ignored.
     */
    private ItemClickListener<BookCategoryVo> listener;

    public BookCategoryCustomBinder(ItemClickListener<BookCategoryVo> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BookCategoryCustomHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookCategoryCustomHolder(inflater.inflate(R.layout.binder_book_category_custom, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookCategoryCustomHolder holder, @NonNull BookCategoryCustomVo item) {
        // Only stores the item; no view content is set from it here.
        holder.data = item;
    }

    class BookCategoryCustomHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BookCategoryCustomVo data;

        BookCategoryCustomHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            if (listener != null) {
                listener.onItemClick(BookCategoryCustomBinder.this, null);
            }
        }
    }
}
