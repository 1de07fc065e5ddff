/*
 * Binds outline card values into a RecyclerView row for a MultiType adapter, showing the card's
 * name and word count, and turns a row tap into an edit request for that card's id on the outline
 * actions callback. The holder keeps the last bound card so its click handler can read the id. The
 * payload-aware bind refreshes only the text fields named in Bundle payloads instead of rebinding
 * the whole row.
 */
package com.weldalin.mzcz.data.binder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookOutlineCardVo;
import com.weldalin.mzcz.mvp.view.write.book.outline.OutlineListActions;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class BookOutlineCardBinder extends ItemViewBinder<BookOutlineCardVo, BookOutlineCardBinder.BookOutlineCardViewHolder> {
    /**
     * Receives edit requests; each holder reaches it through the enclosing binder instance.
     */
    private OutlineListActions outlineListener;

    public BookOutlineCardBinder(OutlineListActions listener) {
        outlineListener = listener;
    }

    @NonNull
    @Override
    protected BookOutlineCardViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookOutlineCardViewHolder(inflater.inflate(R.layout.binder_book_outline_card, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookOutlineCardViewHolder holder, @NonNull BookOutlineCardVo vo) {
        // Kept so onClick later knows which card id to pass.
        holder.card = vo;
        holder.nameView.setText(vo.name);
        holder.wordsView.setText(vo.words);
    }

    @Override
    protected void onBindViewHolder(@NonNull BookOutlineCardViewHolder holder, @NonNull BookOutlineCardVo vo, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, so it delegates to the two-argument bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, vo);
        } else {
            // The card reference is refreshed even on a partial update, so a later tap uses the
            // current id.
            holder.card = vo;
            for (Object payload : payloads) {
                // Payloads that are not Bundles are ignored, and each key present updates only its
                // own view; a Bundle holding just "name" leaves the word count text as it was.
                if (payload instanceof Bundle) {
                    Bundle bundle = (Bundle) payload;
                    if (bundle.containsKey("name"))
                        holder.nameView.setText(bundle.getString("name"));
                    if (bundle.containsKey("words"))
                        holder.wordsView.setText(bundle.getString("words"));
                }
            }
        }
    }

    class BookOutlineCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BookOutlineCardVo card;
        TextView nameView;
        TextView wordsView;

        BookOutlineCardViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.name);
            wordsView = itemView.findViewById(R.id.words);
        }

        @Override
        public void onClick(View v) {
            // Taps that ViewUtils2 judges too quick are dropped, so a burst of taps sends one edit
            // request.
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            outlineListener.editOutline(card.id);
        }
    }
}
