/*
 * Provides the row for creating a new book group in a selection list. It shows no bound data, only
 * remembers the BookGroupCardVo, and forwards taps to the ItemClickListener together with this
 * binder. Rapid repeat taps are dropped by ViewUtils2.isFastClick, and a null listener makes taps
 * do nothing.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookGroupCardVo;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class SelectBookGroupCreateBinder extends ItemViewBinder<BookGroupCardVo, SelectBookGroupCreateBinder.BookGroupCreateViewHolder> {

    private ItemClickListener<BookGroupCardVo> listener;

    public SelectBookGroupCreateBinder(ItemClickListener<BookGroupCardVo> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BookGroupCreateViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookGroupCreateViewHolder(inflater.inflate(R.layout.dialog_select_book_group_create, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookGroupCreateViewHolder holder, @NonNull BookGroupCardVo bookGroupCard) {
        // The layout shows no data, but the item is still kept so onClick can give the listener
        // the card this row was bound to.
        holder.bookGroupCard = bookGroupCard;
    }

    class BookGroupCreateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BookGroupCardVo bookGroupCard;

        BookGroupCreateViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (ViewUtils2.isFastClick(view)) return;
            if (listener != null) {
                listener.onItemClick(SelectBookGroupCreateBinder.this, bookGroupCard);
            }
        }
    }
}
