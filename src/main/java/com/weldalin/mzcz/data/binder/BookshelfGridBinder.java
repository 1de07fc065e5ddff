/*
 * Binds book cards in the bookshelf grid: cover, name, the join-activity badge and a multi-select
 * check mark, with taps routed to the BookListView given at construction. A full bind sets every
 * view, while a partial bind applies only what its payloads carry: a Bundle with a changed name,
 * cover or joinActivity, or a Boolean for the multi-select mode. Both bind paths end in loadStats,
 * which runs at most once per BookCardVo. It computes the total word count and the latest pending
 * chapter title on an IO background task and writes them to CacheStore and to the card object. In
 * multi-select mode a tap toggles the card's check, otherwise it opens the book for writing, and a
 * long press always asks for the book action menu.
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

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.BookVolumeCache;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookVolume;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.mvp.view.write.book.BookListView;
import com.weldalin.mzcz.storage.CacheStore;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.NumberFormatUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import common.helper.async.task.BackgroundTask;
import me.drakeet.multitype.ItemViewBinder;

public class BookshelfGridBinder extends ItemViewBinder<BookCardVo, BookshelfGridBinder.BookshelfGridHolder> {
    /**
     * Queried for the multi-select mode on full binds and clicks, and told about selection
     * changes, write requests and long presses.
     */
    private BookListView presenter;

    public BookshelfGridBinder(BookListView presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    protected BookshelfGridHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BookshelfGridHolder(inflater.inflate(R.layout.binder_bookshelf_grid, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull BookshelfGridHolder holder, @NonNull BookCardVo item) {
        holder.data = item;
        GlideImageLoader2.loadCover(holder.itemView.getContext(), holder.coverView, item.cover);
        holder.nameView.setText(item.name);
        if (item.joinActivity) {
            ViewUtils.show(holder.joinView);
        } else {
            ViewUtils.hide(holder.joinView);
        }
        // A full bind reads the multi-select mode from the presenter, while the payload path takes
        // it from a Boolean payload instead.
        holder.checkView.setVisibility(presenter.isMultiSelect() ? View.VISIBLE : View.GONE);
        holder.checkView.setSelected(item.isCheck);
        loadStats(holder);
    }

    @Override
    protected void onBindViewHolder(@NonNull BookshelfGridHolder holder, @NonNull BookCardVo item, @NonNull List<Object> payloads) {
        // No payload means a full rebind. Otherwise each payload is applied in list order, so a
        // later Bundle key or Boolean overrides an earlier one.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            // Stored even on partial binds so that clicks act on the current BookCardVo.
            holder.data = item;
            for (Object obj : payloads) {
                if (obj instanceof Bundle) {
                    Bundle bundle = (Bundle) obj;
                    if (bundle.containsKey("name")) {
                        holder.nameView.setText(bundle.getString("name"));
                    }
                    if (bundle.containsKey("cover")) {
                        GlideImageLoader2.loadCover(holder.itemView.getContext(), holder.coverView, bundle.getString("cover"));
                    }
                    if (bundle.containsKey("joinActivity")) {
                        if (bundle.getBoolean("joinActivity")) {
                            ViewUtils.show(holder.joinView);
                        } else {
                            ViewUtils.hide(holder.joinView);
                        }
                    }
                } else if (obj instanceof Boolean) {
                    boolean isMultiSelect = (boolean) obj;
                    holder.checkView.setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
                    // The check state still comes from the item; the payload only says whether the
                    // mode is on.
                    holder.checkView.setSelected(item.isCheck);
                }
            }
            loadStats(holder);
        }
    }

    /**
     * 加载统计信息（字数等）
     */
    private void loadStats(BookshelfGridHolder holder) {
        // The flag lives on the BookCardVo, not on the holder, and is set before the task starts.
        // Rebinding or recycling the same card therefore never queues a second count; only a card
        // whose flag is unset starts the work.
        if (holder.data.isStatBookValue) return;
        holder.data.isStatBookValue = true;   // 避免重复加载
        // Captured so the task keeps writing to this card even if the holder is rebound to another
        // item while it runs.
        final BookCardVo book = holder.data;

        new BackgroundTask<BookCardVo>() {
            @Override
            public BookCardVo task() {
                Context context = holder.itemView.getContext();
                // 更新作品字数
                long totalWords =
                        BookDao.getInstance().sumWordsCount(book.id);
                // The sum is stored under a key ending in the book id and read back through
                // getLongOrZero. It is then formatted with formatWan into the book_total_words
                // string.
                CacheStore.getInstance().putLong2("book_total_words" + book.id, totalWords);
                totalWords = CacheStore.getInstance().getLongOrZero("book_total_words" + book.id);
                book.totalWords = context.getString(R.string.book_total_words, NumberFormatUtils.formatWan(totalWords));

                // 统计最新章节
                List<BookVolume> volumes = BookVolumeCache.getInstance().findActiveVolumesByBookId(book.id);
                // Fallback title when no active volume has a pending chapter. Volumes are scanned
                // in the order returned, and the first one with a pending chapter wins.
                String chapterTitle = "无";
                for (BookVolume v : volumes) {
                    BookChapter c = BookChapterDao.getInstance().findLastPendingByVolumeId(v.bookVolumeId);
                    if (c != null) {
                        chapterTitle = c.title;
                        break;
                    }
                }
                // Cached under a key ending in the book id, next to the word count.
                CacheStore.getInstance().putString2("book_latest_chapter" + book.id, chapterTitle);

                book.latestChapter = context.getString(R.string.book_chapter_latest, chapterTitle);
                return book;
            }
        }.runIO();
    }

    class BookshelfGridHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        BookCardVo data;
        ImageView coverView;
        TextView nameView;
        ImageView joinView;
        ImageView checkView;

        BookshelfGridHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            coverView = itemView.findViewById(R.id.cover);
            nameView = itemView.findViewById(R.id.name);
            joinView = itemView.findViewById(R.id.join);
            checkView = itemView.findViewById(R.id.check);
        }

        @Override
        public void onClick(View v) {
            if (presenter.isMultiSelect()) {
                // Toggles the selection locally and updates the check view at once, then lets the
                // presenter react. The fast-click guard does not apply here, so quick toggles all
                // register.
                data.isCheck = !data.isCheck;
                checkView.setSelected(data.isCheck);
                presenter.onMultiSelectChange();
            } else {
                if (ViewUtils2.isFastClick(v)) return;
                // Passes the last written chapter id along with the book id.
                presenter.onBookWrite(data.id, data.lastWriteChapterId);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no click follows it.
            presenter.showBookAction(data);
            return true;
        }
    }
}
