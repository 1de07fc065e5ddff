/*
 * Shows outline cards as named rows and passes a tap on a row to the outline callback, along with
 * that row's card. Each holder keeps the card from its last bind, so the click handler reports the
 * current item even after recycling. Rapid repeat taps are dropped before they reach the callback.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookOutlineCardVo;
import com.weldalin.mzcz.mvp.view.write.book.outline.OutlineCardCallback;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class BookOutlineBinder extends ItemViewBinder<BookOutlineCardVo, BookOutlineBinder.BookOutlineHolder> {
    private OutlineCardCallback outlineView;

    public BookOutlineBinder(OutlineCardCallback outlineView) {
        this.outlineView = outlineView;
    }

    @NonNull
    @Override
    protected BookOutlineHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookOutlineHolder(inflater.inflate(R.layout.binder_write_book_outline, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookOutlineHolder holder, @NonNull BookOutlineCardVo item) {
        // Stored so that onClick reports the card now shown, not the one the holder was first
        // bound to.
        holder.card = item;
        holder.nameView.setText(item.name);
    }

    class BookOutlineHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BookOutlineCardVo card;
        TextView nameView, countView;

        BookOutlineHolder(View view) {
            super(view);
            // The holder is the click listener for the whole row; no child view is registered.
            view.setOnClickListener(this);
            nameView = (TextView) view.findViewById(R.id.name);
            countView = (TextView) view.findViewById(R.id.count);
        }

        @Override
        public void onClick(View v) {
            // Taps that ViewUtils2.isFastClick flags return early, before the view check.
            if (ViewUtils2.isFastClick(v)) return;

            if (v == itemView) {
                // The callback is optional; with none set, taps do nothing.
                if (outlineView != null)
                    outlineView.onCardUpdated(card);
            }
        }
    }
}
