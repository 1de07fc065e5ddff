/*
 * Shows chapter cards for a book: the title, time and word-count text, a sync marker that is shown
 * only in edit mode, and a writing-status icon shown only while the chapter is being written. Full
 * binds go through the two-argument onBindViewHolder. Partial binds receive Bundle payloads keyed
 * "title", "time", "wordsInfo", "synced" and "writing", and update only the views whose keys are
 * present. Edit mode is read from the listener at bind time, so switching modes needs a full
 * rebind. Taps pass the holder's current chapter to the listener.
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
import com.weldalin.mzcz.mvp.view.write.book.chapter.ChapterCardListener;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Describe:作品章节
 */
public class BookChapterCardBinder2 extends ItemViewBinder<BookChapterCardVo, BookChapterCardBinder2.BookChapterCardHolder> {

    /**
     * Must be non-null by the time rows are bound, because isEditMode is called on it without a
     * check; onClick does check it for null.
     */
    private ChapterCardListener chapterListener;

    public BookChapterCardBinder2(ChapterCardListener chapterListener) {
        this.chapterListener = chapterListener;
    }

    @NonNull
    @Override
    protected BookChapterCardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookChapterCardHolder(inflater.inflate(R.layout.binder_book_chapter_card, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookChapterCardHolder holder, @NonNull BookChapterCardVo chapter) {
        holder.chapter = chapter;
        holder.titleView.setText(chapter.title);
        holder.timeView.setText(chapter.time);
        holder.wordsView.setText(chapter.wordsInfo);
        // In edit mode the sync marker's selected state mirrors chapter.synced.
        if (chapterListener.isEditMode()) {
            holder.syncView.setVisibility(View.VISIBLE);
            holder.syncView.setSelected(chapter.synced);
        } else {
            // Both branches set the visibility, so a recycled row that was bound in edit mode does
            // not keep its marker.
            ViewUtils2.setGone(holder.syncView);
        }
        holder.statusView.setVisibility(chapter.writing ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onBindViewHolder(@NonNull BookChapterCardHolder holder,
                                    @NonNull BookChapterCardVo chapter,
                                    @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, chapter);
        } else {
            // The chapter is replaced even on a partial bind, so a later tap reports the new
            // object.
            holder.chapter = chapter;
            // Several payloads can arrive together and are applied in order, so a later Bundle
            // wins for the same key. Payloads that are not Bundles are skipped.
            for (Object payload : payloads) {
                if (payload instanceof Bundle) {
                    Bundle bundle = (Bundle) payload;
                    if (bundle.containsKey("title")) {
                        holder.titleView.setText(bundle.getString("title"));
                    }
                    if (bundle.containsKey("time")) {
                        holder.timeView.setText(bundle.getString("time"));
                    }
                    if (bundle.containsKey("wordsInfo")) {
                        holder.wordsView.setText(bundle.getString("wordsInfo"));
                    }
                    // This changes only the selected state; the marker's visibility still depends
                    // on the last full bind's edit mode.
                    if (bundle.containsKey("synced")) {
                        holder.syncView.setSelected(bundle.getBoolean("synced"));
                    }
                    if (bundle.containsKey("writing")) {
                        holder.statusView.setVisibility(bundle.getBoolean("writing") ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    }

    class BookChapterCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        BookChapterCardVo chapter;
        TextView titleView;
        TextView timeView;
        TextView wordsView;
        ImageView syncView;
        ImageView statusView;

        BookChapterCardHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.time);
            wordsView = itemView.findViewById(R.id.words);
            syncView = itemView.findViewById(R.id.sync);
            statusView = itemView.findViewById(R.id.status);
            // Every holder uses the same writing icon, so it is set once here, and binding only
            // toggles its visibility.
            statusView.setImageResource(R.drawable.icon_writing);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            if (chapterListener != null) {
                chapterListener.onChapterClick(chapter);
            }
        }
    }
}
