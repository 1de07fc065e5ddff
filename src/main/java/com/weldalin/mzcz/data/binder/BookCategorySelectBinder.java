/*
 * Renders a list of book categories as selectable name labels and reports taps to a listener
 * supplied by the caller. The binder holds the current selection, and onBindViewHolder marks a
 * row's name view as selected when its id matches the selection's id. A tap does not change the
 * selection. It is handed to the listener together with this binder, so the caller has to call
 * setSelectedCategory and refresh the list before the highlight moves.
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
 * 作品选择分类
 */
public class BookCategorySelectBinder
        extends ItemViewBinder<BookCategoryVo, BookCategorySelectBinder.BookCategoryViewHolder> {
    /**
     * Shared by all rows; null means no row is highlighted.
     */
    private BookCategoryVo selectedCategory;
    private ItemClickListener<BookCategoryVo> itemClickListener;
    
    public BookCategorySelectBinder(ItemClickListener<BookCategoryVo> listener) {
        itemClickListener = listener;
    }
    
    public BookCategoryVo getSelectedCategory() {
        return selectedCategory;
    }
    
    /**
     * Only stores the value; rows already on screen keep their old highlight until they are bound
     * again.
     */
    public void setSelectedCategory(BookCategoryVo category) {
        this.selectedCategory = category;
    }
    
    @Override
    @NonNull
    protected BookCategoryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookCategoryViewHolder(inflater.inflate(R.layout.binder_book_category, parent, false));
    }
    
    @Override
    protected void onBindViewHolder(@NonNull BookCategoryViewHolder holder, @NonNull BookCategoryVo category) {
        holder.category = category;
       
        holder.nameView.setText(category.name);
        // Matching is by id, so a different object with the same id is still highlighted.
        holder.nameView.setSelected(selectedCategory != null && category.id == selectedCategory.id);
    }
    
    class BookCategoryViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        BookCategoryVo category;
        
        TextView nameView;
        
        BookCategoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.name);
        }
        
        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v))
                return;
            
            // This is a reference comparison, so only a tap on the very object currently held as
            // selected is ignored.
            if (selectedCategory == category)
                return;
            
            if (itemClickListener != null) {
                itemClickListener.onItemClick(BookCategorySelectBinder.this, category);
            }
        }
    }
}
