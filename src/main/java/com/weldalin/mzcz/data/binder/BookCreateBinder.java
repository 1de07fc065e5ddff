/*
 * Binds the grid tile that starts book creation in the bookshelf list. A tap passes a fast-click
 * check and then asks the session manager to ensure a login. Only when that returns true does it
 * call onBookCreate on the list view given at construction.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.mvp.view.write.book.BookListView;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class BookCreateBinder extends ItemViewBinder<BookCardVo, BookCreateBinder.BookCreateHolder> {
    private BookListView bookView;

    public BookCreateBinder(BookListView bookView) {
        this.bookView = bookView;
    }

    @NonNull
    @Override
    protected BookCreateHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookCreateHolder(inflater.inflate(R.layout.binder_bookshelf_grid_create, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookCreateHolder holder, @NonNull BookCardVo item) {
        holder.card = item;
    }

    class BookCreateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BookCardVo card;

        BookCreateHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap rejected as too fast also skips the login check below.
            if (ViewUtils2.isFastClick(v)) return;

            // ensureLogin gets the tapped view's context; when it returns false the tap ends here,
            // so onBookCreate runs only when ensureLogin accepts the session.
            if (SessionManager.getInstance().ensureLogin(v.getContext())) {
                bookView.onBookCreate();
            }
        }
    }
}
