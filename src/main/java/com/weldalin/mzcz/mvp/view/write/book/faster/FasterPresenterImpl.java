/*
 * Reads and writes a book's quick-input phrases, stored as a JSON list in Book.faster, on IO
 * background tasks, and reports outcomes to the view when it is attached. loadFasters looks up the
 * book, keeps it in the book field and computes a list diff for the view. createFaster,
 * deleteFaster and saveFasters all parse or rewrite that same cached book and persist it with
 * updateWithTime, so they rely on loadFasters having succeeded first.
 */
package com.weldalin.mzcz.mvp.view.write.book.faster;

import androidx.recyclerview.widget.DiffUtil;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.utils.TextHelper;

import java.util.List;

/**
 * 写作 - 快捷管理
 */
public class FasterPresenterImpl extends FasterContract.FasterPresenter {

    /**
     * Set only by loadFasters; until a load succeeds it is null, and every other method reads and
     * writes this same instance.
     */
    private Book book;

    @Override
    public void createFaster(String faster) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // A phrase already in the list is rejected; the error message reaches the view
                // through fail as createFaster(message).
                List<String> fasters = TextHelper.fromJsonList(book.faster);
                if (fasters.contains(faster)) {
                    throw error("该快捷输入已存在");
                }

                // New phrases go to the front, so ["a", "b"] plus "c" becomes ["c", "a", "b"].
                fasters.add(0, faster);
                book.faster = TextHelper.toJsonList(fasters);
                BookDao.getInstance().updateWithTime(book);
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                // The task finishes later on another path, so the view may have been detached; the
                // guard skips the callback then.
                if (isViewAttached()) {
                    view.createFaster(null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.createFaster(t.getMessage());
                }
            }
        });
    }

    @Override
    public void deleteFaster(String faster) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                List<String> fasters = TextHelper.fromJsonList(book.faster);
                // remove returns false when the phrase is absent, which is turned into an error
                // instead of saving an unchanged list.
                if (!fasters.remove(faster)) {
                    throw error("该快捷输入不存在");
                }

                book.faster = TextHelper.toJsonList(fasters);
                BookDao.getInstance().updateWithTime(book);
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) {
                    view.deleteFaster(null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.deleteFaster(t.getMessage());
                }
            }
        });
    }

    @Override
    public void loadFasters(String bookId, List<String> slots) {
        new BackgroundTask<Diffs<String>>() {
            @Override
            public Diffs<String> task() throws Exception {
                // Reloaded on every call, so the cached book reflects the latest stored phrases
                // after each create or delete.
                book = BookDao.getInstance().findByBookId(bookId);
                if (book == null) {
                    throw error("书籍不存在");
                }
                List<String> fasters = TextHelper.fromJsonList(book.faster);
                // The empty string is added only to the returned list, never to book.faster, and
                // the view renders it as the create button at the end.
                fasters.add(""); // 默认空字符串为创建员
                // slots is the list the view currently shows, so the diff between it and the
                // freshly loaded list is computed off the main thread.
                return new Diffs<>(fasters, slots, DiffUtil.calculateDiff(new DiffCallback(fasters, slots)));
            }
        }.runIO(new BackgroundTask.TaskCallback<Diffs<String>>() {
            @Override
            public void success(Diffs<String> fasters) {
                if (isViewAttached()) {
                    view.showFaster(fasters, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.showFaster(null, t.getMessage());
                }
            }
        });
    }

    @Override
    public void saveFasters(List<String> fasters) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() {
                // Runs without a callback, so the view is not told when the save finishes or
                // fails; the caller passes the list without the empty create item.
                book.faster = TextHelper.toJsonList(fasters);
                BookDao.getInstance().updateWithTime(book);
                return VoidResult.INSTANCE;
            }
        }.runIO();
    }

    /**
     * Since areContentsTheSame always returns true, the diff reports only inserts, removals and
     * moves decided by the base comparison, never content changes for a kept item.
     */
    private class DiffCallback extends Diffs.SimpleDiff<String> {

        DiffCallback(List<String> oldList, List<String> newList) {
            super(oldList, newList);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return true;
        }
    }
}
