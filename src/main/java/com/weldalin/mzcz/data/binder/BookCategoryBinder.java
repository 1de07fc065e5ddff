/*
 * Shows one book category per row with its name, and passes taps on the row to the listener.
 * Binding stores the category on the holder. The click handler then reports that stored item.
 * Because of this, a recycled row always reports the category it currently shows.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookCategoryVo;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 书库分类
 */
public class BookCategoryBinder extends ItemViewBinder<BookCategoryVo, BookCategoryBinder.CategoryViewHolder> {

    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The category bound last. It is set on every bind, so a click reports the current row's
         * data and not data left over from an earlier use of this holder.
         */
        BookCategoryVo category;

        TextView nameView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.name);
        }

        @Override
        public void onClick(View v) {
            // Taps that ViewUtils2.isFastClick flags are dropped before they reach the listener.
            if (ViewUtils2.isFastClick(v)) return;

            // The listener may be null, in which case clicks do nothing.
            if (listener != null) {
                listener.onItemClick(BookCategoryBinder.this, category);
            }
        }
    }

    private ItemClickListener<BookCategoryVo> listener;


    public BookCategoryBinder(ItemClickListener<BookCategoryVo> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected CategoryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new CategoryViewHolder(inflater.inflate(R.layout.binder_book_category, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CategoryViewHolder holder, @NonNull BookCategoryVo item) {
        holder.category = item;

        holder.nameView.setText(item.name);
    }
}
