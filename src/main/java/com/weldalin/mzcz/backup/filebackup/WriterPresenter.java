/*
 * Carries out the writing screen's storage work for one book in background tasks and reports each
 * outcome to the view. loadWriter loads the Book and builds an outline or chapter writer, and the
 * other methods work on that cached book, so loadWriter must have succeeded first. Writer saves in
 * saveWriter, saveSilently and switchTarget run inside a lock on the class, one at a time.
 * Successful changes set changed, which makes onDestroy post a sync prompt.
 */
package com.weldalin.mzcz.backup.filebackup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.doo.Writer;
import com.weldalin.mzcz.data.bean.doo.WriterChapter;
import com.weldalin.mzcz.data.bean.doo.WriterOutline;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.TextHelper;

import java.util.List;

public class WriterPresenter extends WriterContract.WriterPresenterBase {
    /**
     * Set by loadWriter, which leaves it null when the book is not found, and replaced by
     * diffFaster with a copy read fresh from BookDao.
     */
    private Book book;
    /**
     * Set when saveWriter, switchTarget, createFaster or setMoney succeeds, or by markChanged. It
     * is read only in onDestroy.
     */
    private boolean changed;

    @Override
    public void saveWriter(Writer writer) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // The class lock is shared with saveSilently and switchTarget, so at most one
                // writer save runs at a time across all instances.
                synchronized (WriterPresenter.class) {
                    writer.save(book);
                }
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult vo) {
                // On success, the view gets ok and then save with a null error; on failure, it
                // gets only save with the message.
                changed = true;
                if (isViewAttached()) {
                    view.ok();
                    view.save(null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.save(e.getMessage());
                }
            }
        });
    }

    @Override
    public void saveSilently(Writer writer) {
        // With no callback, a failure is not reported and changed stays as it was.
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                synchronized (WriterPresenter.class) {
                    writer.save(book);
                }
                return VoidResult.INSTANCE;
            }
        }.runIO();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (changed) {
            EventPoster.postSyncPromptIfWifi();
        }
    }

    @Override
    public void markChanged() {
        changed = true;
    }

    @Override
    public void loadWriter(String bookId, @Nullable String targetId, boolean outline) {
        new BackgroundTask<Writer>() {
            @Override
            public Writer task() throws Exception {
                // The book is cached for the other methods. If it is missing, the task fails with
                // an error instead of building a writer.
                book = BookDao.getInstance().findByBookId(bookId);
                if (book == null) {
                    throw error("书籍不存在");
                } else {
                    if (outline) {
                        return new WriterOutline(book, targetId);
                    } else {
                        // A chapter loaded here takes its volume from the view.
                        String volumeId = view.getExpectVolume();
                        return new WriterChapter(book, targetId, volumeId);
                    }
                }
            }
        }.runIO(new BackgroundTask.TaskCallback<Writer>() {
            @Override
            public void success(Writer writer) {
                if (isViewAttached()) {
                    view.showWriter(writer, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showWriter(null, e.getMessage());
                }
            }

            // The view is made read-only when the task starts, before showWriter delivers the
            // result or the error.
            @Override
            public void start() {
                if (isViewAttached()) {
                    view.writable(false);
                }
            }
        }, view);
    }

    @Override
    public void createFaster(String text) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // The list is parsed from the cached book's JSON. An exact duplicate is rejected;
                // otherwise the text goes first and the whole list is written back through
                // updateWithTime.
                List<String> faster = TextHelper.fromJsonList(book.faster);
                if (faster.contains(text)) {
                    throw error("该快捷输入已存在");
                } else {
                    faster.add(0, text);
                    book.faster = TextHelper.toJsonList(faster);
                    BookDao.getInstance().updateWithTime(book);
                    return VoidResult.INSTANCE;
                }
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {

            @Override
            public void success(VoidResult vr) {
                changed = true;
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
        }, view);
    }

    @Override
    public void switchTarget(Writer writer, @Nullable String targetId, boolean outline) {
        new BackgroundTask<Writer>() {
            @Override
            public Writer task() throws Exception {
                synchronized (WriterPresenter.class) {
                    // Unsaved edits of the current writer are saved before the new target is
                    // built, inside the same class lock as saveWriter.
                    if (writer.hasChange()) {
                        writer.save(book);
                    }

                    if (outline) {
                        return new WriterOutline(book, targetId);
                    } else {
                        String volumeId = null;
                        if (writer instanceof WriterChapter) {
                            // 写作中的章节
                            volumeId = ((WriterChapter) writer).bookVolumeId;
                        }
                        // The current chapter's volume is kept, and the view's expected volume is
                        // used only when the current writer is not a chapter or has an empty
                        // volume id.
                        if (StringUtils3.isEmpty(volumeId)) {
                            volumeId = view.getExpectVolume();
                        }
                        return new WriterChapter(book, targetId, volumeId);
                    }
                }
            }
        }.runIO(new BackgroundTask.TaskCallback<Writer>() {
            @Override
            public void success(Writer target) {
                // changed is set even when the switch had nothing to save.
                changed = true;
                if (isViewAttached()) {
                    view.switchTarget(target, outline, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.switchTarget(null, outline, e.getMessage());
                }
            }

            @Override
            public void start() {
                if (isViewAttached()) {
                    view.writable(false);
                }
            }
        }, view);
    }

    @Override
    public void setMoney(WriterChapter writer, float money) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // book.money is set before the update. If updateWithTime reports failure, the
                // stored value is read back so the cached book matches the database, and then the
                // task fails. writer.money changes only after a successful update.
                book.money = money;
                if (!BookDao.getInstance().updateWithTime(book)) {
                    Book stored = BookDao.getInstance().findByBookId(book.bookId);
                    if (stored != null) {
                        book.money = stored.money;
                    }
                    throw error("稿费设置失败");
                }
                // 更新内存数据
                writer.money = money;
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult value) {
                changed = true;
                if (isViewAttached()) {
                    view.onMoneyUpdate();
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showError(e.getMessage());
                }
            }

            // start and stop bracket the task with the loading indicator.
            @Override
            public void start() {
                showLoading();
            }

            @Override
            public void stop() {
                hideLoading();
            }
        }, view);
    }

    @Override
    public void deleteWriter(Writer writer) {
        new BackgroundTask<VoidResult>() {
            // An unsaved writer has nothing stored, so the view still receives success.
            @Override
            public VoidResult task() {
                if (writer.isSaved()) {
                    // 保存过的才删
                    writer.delete(book);
                }
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult value) {
                if (isViewAttached()) {
                    view.delete(null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.delete(e.getMessage());
                }
            }
        });
    }

    @Override
    public void diffFaster(List<String> faster) {
        new BackgroundTask<Diffs<String>>() {
            @Override
            public Diffs<String> task() throws Exception {
                // The book is reloaded so the diff starts from the stored list rather than the
                // cached one.
                Book stored = BookDao.getInstance().findByBookId(book.bookId);
                if (stored == null) {
                    throw error("书籍不存在");
                }
                book = stored;
                List<String> oldFaster = TextHelper.fromJsonList(book.faster);
                // 清理掉空字符
                if (oldFaster.remove("")) {
                    book.faster = TextHelper.toJsonList(oldFaster);
                    BookDao.getInstance().updateWithTime(book);
                }
                // The true argument turns on move detection, so reordered entries are reported as
                // moves.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FasterDiffCallback(oldFaster, faster), true);
                return new Diffs<>(oldFaster, faster, diffResult);
            }
        }.runIO(new BackgroundTask.TaskCallback<Diffs<String>>() {
            @Override
            public void success(Diffs<String> diffs) {
                if (isViewAttached()) {
                    view.showFaster(diffs, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showFaster(null, e.getMessage());
                }
            }
        }, view);
    }

    /**
     * Contents always compare equal, so only the item comparison inherited from SimpleDiff decides
     * what DiffUtil reports, and the result contains no content changes.
     */
    private class FasterDiffCallback extends Diffs.SimpleDiff<String> {

        FasterDiffCallback(List<String> oldList, List<String> sameList) {
            super(oldList, sameList);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return true; // 这个不能判断
        }
    }
}
