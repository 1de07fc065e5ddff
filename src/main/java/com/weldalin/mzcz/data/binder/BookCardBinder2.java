/*
 * Renders one bookshelf row for a BookCardVo: cover, name, latest chapter, last write time, an
 * activity badge, and either a check box or a more button depending on whether the BookListView is
 * in multi-select mode. A full bind sets every view, while the payload bind applies only the
 * fields carried in Bundle payloads or a Boolean multi-select flag. Both bind paths end in
 * loadLatestChapter, which computes the word count and latest chapter title in a BackgroundTask
 * once per BookCardVo and writes them back into that same object. Clicks and long clicks on the
 * holder are routed back to the BookListView.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookVolume;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.storage.CacheStore;
import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.BookVolumeCache;
import com.weldalin.mzcz.mvp.view.write.book.BookListView;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.NumberFormatUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 书架列表项
 */
public class BookCardBinder2 extends ItemViewBinder<BookCardVo, BookCardBinder2.BookCardHolder> {
    /**
     * Host view, asked on every bind and click whether multi-select is on, and told about row
     * actions.
     */
    private BookListView bookView;

    public BookCardBinder2(BookListView view) {
        bookView = view;
    }

    @Override @NonNull
    protected BookCardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookCardHolder(inflater.inflate(R.layout.binder_bookshelf_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull final BookCardHolder holder, @NonNull BookCardVo book) {
        final Context context = holder.itemView.getContext();
        // The holder keeps the current item so its click handlers and loadLatestChapter act on the
        // book now shown.
        holder.book = book;

        GlideImageLoader2.loadCover(holder.itemView.getContext(), holder.coverView, book.cover);
        holder.nameView.setText(book.name);
        holder.latestChapterView.setText(book.latestChapter);
        // A null lastWriteTime clears the text instead of formatting the template with null.
        holder.lastWriteTimeView.setText(book.lastWriteTime == null ? null : context.getString(R.string.last_write_time, book.lastWriteTime));
        if (book.joinActivity) {
            ViewUtils.show(holder.joinView);
        } else {
            ViewUtils.hide(holder.joinView);
        }
        // The check box and the more button are shown mutually exclusively: the check in
        // multi-select mode, the more button otherwise.
        holder.checkView.setVisibility(bookView.isMultiSelect() ? View.VISIBLE : View.GONE);
        holder.checkView.setSelected(book.isCheck);
        holder.moreView.setVisibility(bookView.isMultiSelect() ? View.GONE : View.VISIBLE);

        loadLatestChapter(holder);
    }

    @Override
    protected void onBindViewHolder(@NonNull BookCardHolder holder, @NonNull BookCardVo book, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind was requested, so every view is reset.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, book);
        } else {
            holder.book = book;

            for (Object payload : payloads) {
                if (payload instanceof Bundle) {
                    Bundle bundle = (Bundle) payload;
                    // Each key present in the Bundle updates only its own view; absent keys leave
                    // the earlier value in place.
                    if (bundle.containsKey("name")) {
                        holder.nameView.setText(bundle.getString("name"));
                    }
                    if (bundle.containsKey("cover")) {
                        GlideImageLoader2.loadCover(holder.itemView.getContext(), holder.coverView, bundle.getString("cover"));
                    }
                    if (bundle.containsKey("latestChapter")) {
                        holder.latestChapterView.setText(bundle.getString("latestChapter"));
                    }
                    if (bundle.containsKey("lastWriteTime")) {
                        Context context = holder.itemView.getContext();
                        // Unlike the full bind, this path formats the string even when the value
                        // is null.
                        holder.lastWriteTimeView.setText(context.getString(R.string.last_write_time, bundle.getString("lastWriteTime")));
                    }
                    if (bundle.containsKey("joinActivity")) {
                        if (bundle.getBoolean("joinActivity")) {
                            ViewUtils.show(holder.joinView);
                        } else {
                            ViewUtils.hide(holder.joinView);
                        }
                    }
                } else if (payload instanceof Boolean) {
                    // A Boolean payload carries the new multi-select mode; the check state is
                    // reapplied so entering the mode shows the book's current isCheck.
                    boolean multiSelect = (boolean) payload;
                    holder.checkView.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
                    holder.checkView.setSelected(book.isCheck);
                    holder.moreView.setVisibility(multiSelect ? View.GONE : View.VISIBLE);
                }
            }

            loadLatestChapter(holder);
        }
    }

    /**
     * Computes the book's total word count and latest pending chapter title in a BackgroundTask
     * and writes them into the view object. isStatBookValue is set before the task starts, so
     * later binds of the same BookCardVo, even while the task is still running, do not start
     * another query.
     */
    private void loadLatestChapter(final BookCardHolder holder) {
        final BookCardVo vo = holder.book;

        if (vo.isStatBookValue) {
            return;
        }
        vo.isStatBookValue = true;

        new BackgroundTask<BookCardVo>() {
            @Override
            public BookCardVo task() {
                Context context = holder.itemView.getContext();

                long totalWords = BookDao.getInstance().sumWordsCount(vo.id);
                // The sum is stored in CacheStore and read back for formatting, so the text shows
                // the value held under "book_total_words" plus the book id.
                CacheStore.getInstance().putLong2("book_total_words" + vo.id, totalWords);
                vo.totalWords = context.getString(R.string.book_total_words, NumberFormatUtils.formatWan(CacheStore.getInstance().getLongOrZero("book_total_words" + vo.id)));

                // Fallback title used when no active volume has a pending chapter.
                String latestChapter = "无";
                // Volumes are scanned in the order findActiveVolumesByBookId returns them, and the
                // first with a last pending chapter wins; e.g. if the first volume has none and
                // the second ends with chapter "B", the title is "B".
                for (BookVolume volume : BookVolumeCache.getInstance().findActiveVolumesByBookId(vo.id)) {
                    BookChapter lastChapter = BookChapterDao.getInstance().findLastPendingByVolumeId(volume.bookVolumeId);
                    if (lastChapter != null) {
                        latestChapter = lastChapter.title;
                        break;
                    }
                }
                CacheStore.getInstance().putString2("book_latest_chapter" + vo.id, latestChapter);
                vo.latestChapter = context.getString(R.string.book_chapter_latest, latestChapter);

                return vo;
            }
        }.runIO(new BackgroundTask.TaskCallback<BookCardVo>() {
            @Override
            public void success(BookCardVo book) {
                // Writes the formatted latest chapter text into the row.
                holder.latestChapterView.setText(holder.book.latestChapter);
            }
        });
    }

    /**
     * Row holder; taps on the row, cover and more button share onClick, and long presses on the
     * row go to onLongClick.
     */
    class BookCardHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener {
        BookCardVo book;

        ImageView moreView;
        ImageView coverView;
        TextView nameView;
        ImageView joinView;
        TextView latestChapterView;
        TextView lastWriteTimeView;
        ImageView checkView;

        BookCardHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            moreView = itemView.findViewById(R.id.more);
            moreView.setOnClickListener(this);

            coverView = itemView.findViewById(R.id.cover);
            coverView.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.name);
            joinView = itemView.findViewById(R.id.join);
            latestChapterView = itemView.findViewById(R.id.latestChapter);
            lastWriteTimeView = itemView.findViewById(R.id.lastWriteTime);
            checkView = itemView.findViewById(R.id.check);
        }

        @Override
        public void onClick(View v) {
            // In multi-select mode every tap, including on the cover or more button, toggles the
            // check and notifies the host, with no fast-click filter.
            if (bookView.isMultiSelect()) {
                boolean check = !book.isCheck;
                book.isCheck = check;
                checkView.setSelected(check);
                bookView.onMultiSelectChange();
            } else {
                // Outside multi-select, repeated taps are dropped by isFastClick.
                if (ViewUtils2.isFastClick(v)) {
                    return;
                }

                if (v == moreView) {
                    bookView.showBookAction(book);
                } else {
                    // Cover and row taps open the book for writing at its last written chapter.
                    bookView.onBookWrite(book.id, book.lastWriteChapterId);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press starts multi-select with this book; returning true consumes the event
            // so no click follows it.
            bookView.showMultiSelect(book);
            return true;
        }
    }
}
