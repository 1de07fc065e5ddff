/*
 * Shows a book chapter row with title, time, word info and a writing indicator, and reports taps
 * to a listener supplied by the caller. Besides a full bind, it supports partial updates in which
 * a Bundle payload carries only the fields that changed, under the keys "title", "time",
 * "wordsInfo" and "writing". The holder keeps the latest chapter, so click callbacks pass the
 * current item.
 */
package com.weldalin.mzcz.data.binder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.BookChapterCardVo;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 章节布局
 */
public class BookChapterCardBinder extends ItemViewBinder<BookChapterCardVo, BookChapterCardBinder.BookChapterCardViewHolder> {

    /**
     * May be null; clicks are then dropped after the fast-click check.
     */
    private OnItemViewClickListener<BookChapterCardVo> listener;

    public BookChapterCardBinder(OnItemViewClickListener<BookChapterCardVo> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BookChapterCardViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookChapterCardViewHolder(inflater.inflate(R.layout.binder_book_chapter_card, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookChapterCardViewHolder holder, @NonNull BookChapterCardVo item) {
        holder.chapter = item;
        holder.nameView.setText(item.title);
        holder.timeView.setText(item.time);
        holder.wordsView.setText(item.wordsInfo);

        // The status icon appears only while the chapter is marked as being written.
        holder.statusView.setVisibility(item.writing ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onBindViewHolder(@NonNull BookChapterCardViewHolder holder, @NonNull BookChapterCardVo item, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            // Kept current even on partial updates, so a later click reports the new item.
            holder.chapter = item;
            for (Object payload : payloads) {
                // Only Bundle payloads are read, and a key missing from the bundle leaves its view
                // as it was; a bundle holding only "time" changes only the time text.
                if (payload instanceof Bundle) {
                    Bundle bundle = (Bundle) payload;
                    if (bundle.containsKey("title")) {
                        holder.nameView.setText(bundle.getString("title"));
                    }
                    if (bundle.containsKey("time")) {
                        holder.timeView.setText(bundle.getString("time"));
                    }
                    if (bundle.containsKey("wordsInfo")) {
                        holder.wordsView.setText(bundle.getString("wordsInfo"));
                    }
                    if (bundle.containsKey("writing")) {
                        holder.statusView.setVisibility(bundle.getBoolean("writing") ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    }

    class BookChapterCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        BookChapterCardVo chapter;
        TextView nameView;
        TextView timeView;
        TextView wordsView;
        ImageView syncView;
        ImageView statusView;

        BookChapterCardViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            nameView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.time);
            wordsView = itemView.findViewById(R.id.words);
            syncView = itemView.findViewById(R.id.sync);
            // The sync icon is always hidden, and the status icon is fixed to the writing drawable
            // here, so binds only toggle its visibility.
            syncView.setVisibility(View.GONE);
            statusView = itemView.findViewById(R.id.status);
            statusView.setImageResource(R.drawable.icon_writing);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) {
                return;
            }

            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row is pending
                // layout or was removed.
                listener.onItemViewClick(itemView, chapter, getAdapterPosition());
            }
        }
    }

}
