/*
 * Renders one tappable card in a list, bound to a BookCardVo, that starts book creation. The
 * binder inflates the card layout and stores the item on the holder. The holder's click handler
 * drops rapid repeat taps, asks SessionManager to ensure a login, and only then calls the
 * listener's onBookCreate.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.mvp.view.write.book.BookListView;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 描述:书架创建
 */
public class BookCardBinder3 extends ItemViewBinder<BookCardVo, BookCardBinder3.BookCardHolder> {
    /**
     * Every holder made by this binder reaches this same listener, which is set once in the
     * constructor.
     */
    private BookListView listener;

    public BookCardBinder3(BookListView listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BookCardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookCardHolder(inflater.inflate(R.layout.binder_bookshelf_list_create, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookCardHolder holder, @NonNull BookCardVo item) {
        // No view is updated from the item here; the holder only keeps a reference to it.
        holder.item = item;
    }

    class BookCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BookCardVo item;

        BookCardHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;
            // onBookCreate runs only when ensureLogin returns true for the tapped view's context,
            // and a false result skips it.
            if (SessionManager.getInstance().ensureLogin(v.getContext())) {
                listener.onBookCreate();
            }
        }
    }
}
