/*
 * Reloads a book's outlines as cards with title and word count, compares them with the list on
 * screen using DiffUtil, and hands the view a Diffs bundle so it can apply only the changes.
 * Deleting moves an outline to the trash and, on success, posts a sync prompt before reporting the
 * removed id. The nested callback decides when two matched cards differ and which of their fields
 * changed.
 */
package com.weldalin.mzcz.ui.book.outline;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.weldalin.mzcz.backup.BookOutlineDao;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.po.BookOutline;
import com.weldalin.mzcz.data.bean.vo.BookOutlineCardVo;
import com.weldalin.mzcz.event.EventPoster;

import common.helper.async.task.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public class BookOutlineListPresenter extends BookOutlineCardsContract.ListPresenter {

    @Override
    public void loadOutlines(String bookId, List<BookOutlineCardVo> oldList) {
        new BackgroundTask<Diffs<BookOutlineCardVo>>() {
            @Override
            public Diffs<BookOutlineCardVo> task() {
                List<BookOutline> outlines = BookOutlineDao.getInstance().findAllByBookId(bookId);

                List<BookOutlineCardVo> newList = new ArrayList<>(outlines.size());
                for (BookOutline outline : outlines) {
                    BookOutlineCardVo card = new BookOutlineCardVo();
                    card.id = outline.bookOutlineId;
                    card.name = outline.title;
                    // The count becomes display text, so 1200 turns into "1200字" and the diff
                    // compares strings rather than numbers.
                    card.words = outline.words + "字";
                    newList.add(card);
                }
                // calculateDiff runs inside the background task, not in the success callback, so
                // the view only receives the finished result.
                return new Diffs<>(newList, oldList, DiffUtil.calculateDiff(new OutlineDiffCallback(newList, oldList)));
            }
        }.runIO(new BackgroundTask.TaskCallback<Diffs<BookOutlineCardVo>>() {
            @Override
            public void success(Diffs<BookOutlineCardVo> result) {
                if (isViewAttached()) {
                    view.showOutlineDiffs(result, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showOutlineDiffs(null, e.getMessage());
                }
            }
        }, view);
    }

    @Override
    public void deleteOutline(String outlineId) {
        new BackgroundTask<String>() {
            @Override
            public String task() throws Exception {
                // moveToTrash reports false when nothing was moved; that becomes a thrown error so
                // the view gets a message instead of an id.
                boolean success = BookOutlineDao.getInstance().moveToTrash(outlineId);
                if (!success) {
                    throw error("删除失败，大纲不存在");
                }
                // Posted from the task itself, and only after the trash move succeeded.
                EventPoster.postSyncPromptIfWifi();
                return outlineId;
            }
        }.runIO(new BackgroundTask.TaskCallback<String>() {
            @Override
            public void success(String id) {
                if (isViewAttached()) {
                    view.delete(id, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.delete(null, e.getMessage());
                }
            }
        });
    }

    /**
     * Which items count as the same is left to Diffs.SimpleDiff; this class only compares contents
     * and builds change payloads.
     */
    private class OutlineDiffCallback extends Diffs.SimpleDiff<BookOutlineCardVo> {

        OutlineDiffCallback(List<BookOutlineCardVo> oldItems, List<BookOutlineCardVo> newItems) {
            super(oldItems, newItems);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            BookOutlineCardVo oldItem = getOldList(oldItemPosition);
            BookOutlineCardVo newItem = getNewList(newItemPosition);
            // Only name and words are compared, so a change to any other card field does not mark
            // the card as changed.
            if (!TextUtils.equals(oldItem.name, newItem.name)) return false;
            return TextUtils.equals(oldItem.words, newItem.words);
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // The bundle holds just the fields that differ, under the keys "name" and "words", so
            // a partial rebind can update those alone.
            Bundle bundle = new Bundle();
            BookOutlineCardVo oldItem = getOldList(oldItemPosition);
            BookOutlineCardVo newItem = getNewList(newItemPosition);
            if (!TextUtils.equals(oldItem.name, newItem.name)) {
                bundle.putString("name", newItem.name);
            }
            if (!TextUtils.equals(oldItem.words, newItem.words)) {
                bundle.putString("words", newItem.words);
            }
            // Null when neither field differs; because contents are judged on the same two fields,
            // a pair reported as changed always yields a non-empty bundle.
            return bundle.isEmpty() ? null : bundle;
        }
    }
}
