/*
 * Binds book categories into RecyclerView rows that show the category name and a delete control. A
 * tap on the delete control first passes a fast-click check. It then hands the row view, the bound
 * category and its adapter position to the listener given at construction.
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

public class BookCategoryDeleteBinder extends ItemViewBinder<BookCategoryVo, BookCategoryDeleteBinder.BookCategoryDeleteHolder> {
    private OnItemViewClickListener<BookCategoryVo> listener;

    public BookCategoryDeleteBinder(OnItemViewClickListener<BookCategoryVo> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BookCategoryDeleteHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookCategoryDeleteHolder(inflater.inflate(R.layout.binder_book_category_delete, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookCategoryDeleteHolder holder, @NonNull BookCategoryVo category) {
        // The holder keeps the category it currently shows because the click handler reads it
        // later, so a recycled holder always reports its present category.
        holder.category = category;
        holder.nameView.setText(category.name);
    }

    class BookCategoryDeleteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BookCategoryVo category;
        TextView nameView;

        BookCategoryDeleteHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            itemView.findViewById(R.id.delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            // itemView is passed rather than the tapped delete view. getAdapterPosition returns
            // RecyclerView.NO_POSITION (-1) if the row was removed before the click is handled. A
            // null listener turns the tap into a no-op.
            if (listener != null) listener.onItemViewClick(itemView, category, getAdapterPosition());
        }
    }
}
