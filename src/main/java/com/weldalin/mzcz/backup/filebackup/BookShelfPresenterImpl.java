/*
 * Presents one book group on the shelf: it loads the group record, the group's books as cards, and
 * single books, and it computes a diff between the stored cards and a given list. It also renames
 * and soft-deletes the group, deletes books and moves books into a group. Each operation runs as a
 * BackgroundTask whose callback passes the result, or the exception message, to the view only
 * while it is attached. The cached group field links the calls: loadGroup fills it, and fillBooks,
 * rename and delete read its id. Rename, delete and move end by posting a sync prompt.
 */
package com.weldalin.mzcz.backup.filebackup;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.BookGroup;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.data.bean.vo.BookGroupCardVo;
import com.weldalin.mzcz.backup.BookChapterHistoryRepository;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.BookGroupDao;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.util.collection.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 书架实现
 */
public class BookShelfPresenterImpl extends BookShelfContract.BookShelfPresenter {
    /**
     * Set inside loadGroup's background task. fillBooks, rename and delete dereference group.id,
     * so calling them before loadGroup has completed throws.
     */
    private BookGroupCardVo group;// 运行时缓存

    @Override
    public void loadGroup(String groupId) {
        new BackgroundTask<BookGroupCardVo>() {
            @Override
            public BookGroupCardVo task() {
                BookGroup bookGroup = BookGroupDao.getInstance().findById(groupId);
                // The view receives this same cached instance, so rename's later update of
                // group.name is visible through the object the view holds.
                group = new BookGroupCardVo(bookGroup.bookGroupId, bookGroup.name);
                return group;
            }
        }.runIO(new BackgroundTask.TaskCallback<BookGroupCardVo>() {
            @Override
            public void success(BookGroupCardVo vo) {
                if (isViewAttached()) view.showBookGroupCard(vo, null);
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) view.showBookGroupCard(null, e.getMessage());
            }
        }, view);
    }

    /**
     * 加载书籍, bookId为null时加载分组内全部书籍
     */
    @Override
    public void loadBook(String bookId) {
        // A null bookId lists every book in the cached group through fillBooks and reports through
        // the List overload of showBooks; any other value looks up one book by id.
        if (bookId == null) {// 查全部
            new BackgroundTask<List<BookCardVo>>() {
                @Override
                public List<BookCardVo> task() {
                    ArrayList<BookCardVo> dataList = new ArrayList<>();
                    fillBooks(dataList);
                    return dataList;
                }
            }.runIO(new BackgroundTask.TaskCallback<List<BookCardVo>>() {
                @Override
                public void success(List<BookCardVo> list) {
                    if (isViewAttached()) view.showBooks(list);
                }

                @Override
                public void fail(Throwable e) {
                    if (isViewAttached()) view.showBooks(e.getMessage());
                }
            }, view);
        } else {// 仅查一本
            new BackgroundTask<BookCardVo>() {
                @Override
                public BookCardVo task() throws Exception {
                    Book book = BookDao.getInstance().findByBookId(bookId);
                    if (book == null) {
                        throw error("书籍不存在");
                    }
                    BookCardVo vo = new BookCardVo();
                    vo.fillBookCard(getContext(), book);
                    return vo;
                }
            }.runIO(new BackgroundTask.TaskCallback<BookCardVo>() {
                @Override
                public void success(BookCardVo vo) {
                    if (vo != null && isViewAttached()) view.showBook(vo);
                }
            }, view);
        }
    }

    /**
     * 给运行中的group填充books
     */
    private void fillBooks(List<BookCardVo> res) {
        // Appends one filled card per book in the order findByGroupId returns them; res is the
        // caller's list, so loadBook and loadBooks each pass a fresh one.
        for (Book book : BookDao.getInstance().findByGroupId(group.id)) {
            res.add(new BookCardVo().fillBookCard(getContext(), book));
        }
    }

    @Override
    public void rename(String name) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // Checks run in order, an empty name and then a name existsByName already reports,
                // and each ends the task with its message before anything is written.
                if (TextUtils.isEmpty(name)) throw error("分组名称不能为空");
                if (BookGroupDao.getInstance().existsByName(name)) throw error("分组名称已存在");

                // The stored group is re-read rather than taken from the cache, and the cached
                // group.name changes only after updateModified returns, so a failed write leaves
                // the cache as it was.
                BookGroup g = BookGroupDao.getInstance().findById(group.id);
                if (g == null) throw error("分组重命名失败");
                g.name = name;
                BookGroupDao.getInstance().updateModified(g);
                group.name = name;
                // 发送通知
                EventPoster.postSyncPromptIfWifi();
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) view.rename(null);
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) view.rename(e.getMessage());
            }
        });
    }

    @Override
    public void delete() {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                BookGroupDao.getInstance().softDeleteGroup(group.id);
                // 发送通知
                EventPoster.postSyncPromptIfWifi();
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) view.delete(null);
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) view.delete(e.getMessage());
            }
        });
    }

    /**
     * 重新加载分组内书籍, 并与传入的数据计算差异
     *
     * @param newData 新数据
     */
    @Override
    public void loadBooks(List<BookCardVo> newData) {
        new BackgroundTask<Diffs<BookCardVo>>() {
            @Override
            public Diffs<BookCardVo> task() {
                // The freshly loaded cards act as the old list and the caller's newData as the new
                // one, so the DiffResult describes turning the stored state into newData; Diffs
                // carries both lists and that result to the view.
                ArrayList<BookCardVo> oldData = new ArrayList<>();
                fillBooks(oldData);
                BookCardDiffCallback diffCallback = new BookCardDiffCallback(oldData, newData);
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
                return new Diffs<>(oldData, newData, diffResult);
            }
        }.runIO(new BackgroundTask.TaskCallback<Diffs<BookCardVo>>() {
            @Override
            public void success(Diffs<BookCardVo> diffs) {
                if (isViewAttached()) view.showBooks(diffs);
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) view.showBooks(e.getMessage());
            }
        }, view);
    }

    /**
     * 书籍卡片的差异比较
     */
    private class BookCardDiffCallback extends Diffs.SimpleDiff<BookCardVo> {
        BookCardDiffCallback(List<BookCardVo> oldList, List<BookCardVo> newList) {
            super(oldList, newList);
        }

        @Override// 如果 areItemsTheSame TRUE 时调用, 判断内容是否相等
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Content counts as unchanged only if name, cover, latest chapter, last write time,
            // chapter id and joinActivity all match and the new card's isStatBookValue is true.
            BookCardVo o = getOldList(oldItemPosition);
            BookCardVo n = getNewList(newItemPosition);
            if (!TextUtils.equals(o.name, n.name)) return false;
            if (!TextUtils.equals(o.cover, n.cover)) return false;
            if (!TextUtils.equals(o.latestChapter, n.latestChapter)) return false;
            if (!TextUtils.equals(o.lastWriteTime, n.lastWriteTime)) return false;
            if (!TextUtils.equals(o.lastWriteChapterId, n.lastWriteChapterId)) return false;// 章节变化
            if (o.joinActivity != n.joinActivity) return false;// 参与活动
            // Two cards equal in every compared field still count as changed when
            // n.isStatBookValue is false.
            return n.isStatBookValue;
        }

        /**
         * 更新某一部分, null = 无局部变化
         */
        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, final int newItemPosition) {
            // Only differing fields go into the Bundle, keyed by the card field name and holding
            // the new card's value.
            Bundle diff = new Bundle();
            BookCardVo o = getOldList(oldItemPosition);
            BookCardVo n = getNewList(newItemPosition);
            if (!TextUtils.equals(o.name, n.name)) diff.putString("name", n.name);
            if (!TextUtils.equals(o.cover, n.cover)) diff.putString("cover", n.cover);
            if (!TextUtils.equals(o.latestChapter, n.latestChapter)) diff.putString("latestChapter", n.latestChapter);
            // Write time and chapter id travel together: a new chapter id with an unchanged time
            // still puts both lastWriteTime and lastWriteChapterId in the payload.
            if (!TextUtils.equals(o.lastWriteTime, n.lastWriteTime) || !TextUtils.equals(o.lastWriteChapterId, n.lastWriteChapterId)) {
                diff.putString("lastWriteTime", n.lastWriteTime);
                diff.putString("lastWriteChapterId", n.lastWriteChapterId);
            }
            if (o.joinActivity != n.joinActivity) diff.putBoolean("joinActivity", n.joinActivity);
            // Mirrors the last check in areContentsTheSame, so the flag is sent whenever the new
            // card's value is false, even if the old card had the same value.
            if (!n.isStatBookValue) diff.putBoolean("isStatBookValue", false);
            return diff.isEmpty() ? null : diff;
        }
    }

    @Override
    public void deleteBooks(String... ids) {
        new BackgroundTask<VoidResult>() {

            @Override
            public VoidResult task() throws Exception {
                // Books are marked deleted first and their chapter history removed second for the
                // same ids; an exception in either goes to fail, and this path posts no sync
                // prompt.
                BookDao.getInstance().markDeletedByIds(ids);
                BookChapterHistoryRepository.getInstance().deleteByBookIds(ids);
                return null;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) view.deleteBooks(null);
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) view.deleteBooks(e.getMessage());
            }
        });
    }

    @Override
    public void moveBookToGroup(List<String> bookIds, BookGroupCardVo bookGroupCardVo) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // A selection that CollectionUtils reports as empty ends the task with a message
                // before any query runs.
                if (CollectionUtils.isCollectionEmpty((Collection<String>) bookIds)) throw error("请选择书籍");

                // allIds sets the new global order: the loop below walks it and hands out sort
                // values from 0 in steps of 100, so its iteration order becomes the shelf order.
                List<Book> allIds = BookDao.getInstance().findAllBrief();      // 全部书籍
                List<Book> gIds = BookDao.getInstance().findBriefByGroupId(bookGroupCardVo.id);

                // 移动方案说明：
                // 1. 计算目标分组書籍的起始排序，从首本起算。
                // 2。 遍历全部書籍，符合条件的按顺序调整位置，即可完成移动。
                boolean moveAll = false;// 完成移动标志
                int bookSort = 0;// 首本排序起始
                // The target group's first book, read before the selected books are added, marks
                // where the merged group block is inserted; an empty target group leaves this
                // null, so the block goes last.
                String moveBefore = gIds.isEmpty() ? null : gIds.get(0).bookId;
                gIds.addAll(BookDao.getInstance().findByIds(bookIds));
                // Inside the block, order comes from Book's natural ordering, not from the order
                // of bookIds.
                Collections.sort(gIds);// 排序
                for (Book book : allIds) {
                    // Example: allIds A0, B100, C200, D300, the target group holds C, bookIds is
                    // [A] and sorting gives [C, A]. A is in gIds, so it is skipped. B is rewritten
                    // to 0. Reaching C writes C=100 and A=200 into the group, and D keeps 300.
                    if (book.bookId.equals(moveBefore)) {
                        for (Book gid : gIds) {
                            BookDao.getInstance().moveToGroup(gid.bookId, bookGroupCardVo.id, bookSort);
                            bookSort += 100;
                        }
                        moveAll = true;
                    } else if (!gIds.contains(book)) {
                        if (book.sort != bookSort) {
                            BookDao.getInstance().updateSort(book.bookId, bookSort);
                        }
                        bookSort += 100;
                    }
                }
                // If no book in allIds matched moveBefore, including the empty target group case,
                // the whole block is appended after every other book with the next sort values.
                if (!moveAll) {// 未找到首位首本放到最后
                    for (Book book : gIds) {
                        BookDao.getInstance().moveToGroup(book.bookId, bookGroupCardVo.id, bookSort);
                        bookSort += 100;
                    }
                }

                // 发送通知
                EventPoster.postSyncPromptIfWifi();
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) view.moveBookToGroup(null);
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) view.moveBookToGroup(e.getMessage());
            }
        });
    }

}
