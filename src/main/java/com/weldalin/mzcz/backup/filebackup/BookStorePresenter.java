/*
 * Drives the bookshelf screen. It turns DAO data into a list that mixes group tiles and standalone
 * book cards, loads single cards, diffs a caller-supplied list against freshly rebuilt shelf data,
 * and edits groups and book order. Reads and writes run in BackgroundTask.task(), and each
 * callback reaches the view only while it is attached, with a null message meaning success.
 * collectBookStores is the builder shared by loadBooks and updateBookStores, and
 * BookStoreDiffCallback defines how DiffUtil matches and compares entries of that list. Most write
 * operations end with EventPoster.postSyncPromptIfWifi().
 */
package com.weldalin.mzcz.backup.filebackup;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;

import com.sellarel.fdroid.mvp.LifecycleView;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.BookGroup;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.data.bean.vo.BookGroupCardVo;
import com.weldalin.mzcz.data.bean.vo.BookGroupVo;
import com.weldalin.mzcz.data.bean.vo.BookStoreVo;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.event.ReloadEvent;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backup.BookChapterHistoryRepository;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.BookGroupDao;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookStorePresenter extends BookStoreContract2.BookStoreBasePresenter {
    /**
     * Runs the DAO count directly on the caller's thread, unlike the other methods here, which use
     * a BackgroundTask.
     */
    @Override
    public int getGroupCount() {
        return BookGroupDao.getInstance().countActive();
    }

    /**
     * 收集数据, 合并分组
     */
    private void collectBookStores(List<BookStoreVo> data) {
        // Appends to data in findAllNormal order. A book with no group id, or whose id matches no
        // active group, becomes its own card. Grouped books are gathered into one BookGroupVo per
        // group, placed where that group's first book appears. Example: A(g1), B(none), C(g1)
        // gives [g1{A, C}, B]. With no books, data is left as it was.
        List<Book> books = BookDao.getInstance().findAllNormal();
        if (!books.isEmpty()) {
            List<BookGroup> groups = BookGroupDao.getInstance().findActive();
            // Caches each BookGroupVo by group id, so the active groups are scanned once per group
            // that is found. Ids with no active group are scanned again for each of their books.
            Map<String, BookGroupVo> groupVoMap = new HashMap<>();
            for (Book book : books) {
                BookCardVo vo = new BookCardVo().fillBookCard(getContext(), book);
                if (!TextUtils.isEmpty(book.bookGroupId)) {
                    BookGroupVo groupVo = groupVoMap.get(book.bookGroupId);
                    // 创建分组
                    findGroup: {
                        if (groupVo == null) {
                            for (BookGroup group : groups) {
                                if (group.bookGroupId.equals(book.bookGroupId)) {
                                    groupVo = new BookGroupVo(group.bookGroupId, group.name);
                                    groupVoMap.put(groupVo.id, groupVo);
                                    data.add(groupVo);
                                    break findGroup;
                                }
                            }
                        }
                    }
                    // 分组存在
                    if (groupVo != null) {
                        groupVo.bookCardVos.add(vo);
                        // A grouped book appears only inside its group, never also as a standalone
                        // card.
                        continue;
                    }
                }
                // 添加书籍
                data.add(vo);
            }
            // fitWrite runs only after the loop, so each group has its complete book list by then.
            for (BookStoreVo vo : data) {
                if (vo instanceof BookGroupVo) {
                    ((BookGroupVo) vo).fitWrite();
                }
            }
        }
    }

    @Override
    public void loadBooks(String bookId) {
        // A null id loads the whole shelf, which is empty when signed out. Failures go to
        // showBooks(String).
        if (bookId == null) {
            new BackgroundTask<List<BookStoreVo>>() {
                @Override
                public List<BookStoreVo> task() {
                    List<BookStoreVo> data = new ArrayList<>();
                    // 未登录返回空列表
                    if (SessionManager.isLoggedIn()) {
                        collectBookStores(data);
                    }
                    return data;
                }
            }.runIO(new BackgroundTask.TaskCallback<List<BookStoreVo>>() {
                @Override
                public void success(List<BookStoreVo> bookCardVos) {
                    if (isViewAttached()) {
                        view.showBooks(bookCardVos);
                    }
                }

                @Override
                public void fail(Throwable e) {
                    if (isViewAttached()) {
                        view.showBooks(e.getMessage());
                    }
                }
            }, view);
        } else {
            // Single-card load: a missing book makes task() throw with error(...). Only success is
            // handled here, and it ignores a null card.
            new BackgroundTask<BookCardVo>() {
                @Override
                public BookCardVo task() throws Exception {
                    Book book = BookDao.getInstance().findByBookId(bookId);
                    if (book == null) throw error("书籍不存在");
                    BookCardVo vo = new BookCardVo();
                    vo.fillBookCard(getContext(), book);
                    return vo;
                }
            }.runIO(new BackgroundTask.TaskCallback<BookCardVo>() {
                @Override
                public void success(BookCardVo bookCardVo) {
                    if (bookCardVo != null && isViewAttached()) {
                        view.showBook(bookCardVo);
                    }
                }
            }, view);
        }
    }

    @Override
    public void onLoadStart() {
        // The view must implement LifecycleView or the cast throws. The subscription ends at the
        // fragment's DESTROY event. Each ReloadEvent reaches the view on the main thread as
        // showGroupUpdated(null), the same call a successful group rename or delete makes.
        RxBus.addSubscription(RxBus.getDefault().toObservable(ReloadEvent.class)
                .compose(((LifecycleView) view).bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (isViewAttached()) {
                        view.showGroupUpdated(null);
                    }
                })
        );
    }

    @Override
    public void updateBookStores(List<BookStoreVo> data) {
        // data is the new list. The old list is rebuilt from the DAO the same way loadBooks builds
        // it, and DiffUtil computes the changes from old to new inside the background task. The
        // Diffs passed to the view carries both lists and that result.
        new BackgroundTask<Diffs<BookStoreVo>>() {
            @Override
            public Diffs<BookStoreVo> task() {
                List<BookStoreVo> oldData = new ArrayList<>();
                // 未登录返回空列表
                if (SessionManager.isLoggedIn()) {
                    collectBookStores(oldData);
                }
                // 空时填充书籍卡片
                if (oldData.isEmpty()) {
                    oldData.add(new BookCardVo());
                }
                return new Diffs<>(oldData, data, DiffUtil.calculateDiff(new BookStoreDiffCallback(oldData, data)));
            }
        }.runIO(new BackgroundTask.TaskCallback<Diffs<BookStoreVo>>() {
            @Override
            public void success(Diffs<BookStoreVo> diffs) {
                if (isViewAttached()) {
                    view.showBooks(diffs);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showBooks(e.getMessage());
                }
            }
        }, view);
    }

    /**
     * DiffUtil callback for the shelf list. Identity is decided by type and id, the content check
     * covers the fields a tile shows, and the payload records which of those fields changed.
     */
    private class BookStoreDiffCallback extends Diffs.SimpleDiff<BookStoreVo> {
        BookStoreDiffCallback(List<BookStoreVo> oldData, List<BookStoreVo> newData) {
            super(oldData, newData);
        }

        /**
         * DiffUtil asks this only for pairs that areItemsTheSame matched, so both entries share a
         * type here. A group is unchanged when its name, last write time, last write chapter and
         * book count match and its first cards are equal. A card is unchanged when its displayed
         * fields all match.
         */
        @Override
        public boolean areContentsTheSame(int oldIndex, int newIndex) {
            BookStoreVo o = getOldList(oldIndex);
            BookStoreVo n = getNewList(newIndex);
            if (o instanceof BookGroupVo && n instanceof BookGroupVo) {
                BookGroupVo og = ((BookGroupVo) o);
                BookGroupVo ng = ((BookGroupVo) n);
                if (!TextUtils.equals(og.name, ng.name)) return false;
                if (!TextUtils.equals(og.lastWriteTime, ng.lastWriteTime)) return false;
                if (!TextUtils.equals(og.lastWriteChapterId, ng.lastWriteChapterId)) return false;
                // 封面
                if (og.bookCardVos.size() != ng.bookCardVos.size()) return false;
                // Only the first four cards are compared, after the size check. Example: two
                // six-book groups that differ only in their fifth book count as unchanged.
                for (int i = 0, oc = Math.min(4, og.bookCardVos.size()); i < oc; i++) {
                    if (!og.bookCardVos.get(i).equals(ng.bookCardVos.get(i))) {
                        return false;
                    }
                }
            } else if (o instanceof BookCardVo && n instanceof BookCardVo) {
                BookCardVo oc = ((BookCardVo) o);
                BookCardVo nc = ((BookCardVo) n);
                if (!TextUtils.equals(oc.name, nc.name)) return false;
                if (!TextUtils.equals(oc.cover, nc.cover)) return false;
                if (!TextUtils.equals(oc.latestChapter, nc.latestChapter)) return false;
                if (!TextUtils.equals(oc.lastWriteTime, nc.lastWriteTime)) return false;
                if (!TextUtils.equals(oc.lastWriteChapterId, nc.lastWriteChapterId)) return false;
                if (oc.joinActivity != nc.joinActivity) return false;
                // A new card whose isStatBookValue is false is always reported as changed, so
                // every diff dispatches a change for it. getChangePayload sets the matching flag.
                if (nc.isStatBookValue == false) return false;
            }
            return true;
        }

        /**
         * Entries match only when both are groups with equal ids or both are cards with equal ids.
         * A group never matches a card.
         */
        @Override
        public boolean areItemsTheSame(int oldIndex, int newIndex) {
            BookStoreVo o = getOldList(oldIndex);
            BookStoreVo n = getNewList(newIndex);
            if (o instanceof BookGroupVo && n instanceof BookGroupVo) {
                return TextUtils.equals(((BookGroupVo) o).id, ((BookGroupVo) n).id);
            } else if (o instanceof BookCardVo && n instanceof BookCardVo) {
                return TextUtils.equals(((BookCardVo) o).id, ((BookCardVo) n).id);
            }
            return false;
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldIndex, int newIndex) {
            // Collects only the differing fields into a Bundle. Groups always carry covers=true,
            // whatever else changed. For a card, lastWriteTime and lastWriteChapterId are sent
            // together when either differs. Example: a card whose latest chapter alone changed
            // yields {latestChapter}. An empty Bundle is returned as null.
            Bundle b = new Bundle();
            BookStoreVo o = getOldList(oldIndex);
            BookStoreVo n = getNewList(newIndex);
            if (o instanceof BookGroupVo && n instanceof BookGroupVo) {
                BookGroupVo og = ((BookGroupVo) o);
                BookGroupVo ng = ((BookGroupVo) n);
                if (!TextUtils.equals(og.name, ng.name)) {
                    b.putString("name", ng.name);
                }
                if (!TextUtils.equals(og.lastWriteTime, ng.lastWriteTime)) {
                    b.putString("lastWriteTime", ng.lastWriteTime);
                }
                // 封面
                b.putBoolean("covers", true);
            } else if (o instanceof BookCardVo && n instanceof BookCardVo) {
                BookCardVo oc = ((BookCardVo) o);
                BookCardVo nc = ((BookCardVo) n);
                if (!TextUtils.equals(oc.name, nc.name)) {
                    b.putString("name", nc.name);
                }
                if (!TextUtils.equals(oc.cover, nc.cover)) {
                    b.putString("cover", nc.cover);
                }
                if (!TextUtils.equals(oc.latestChapter, nc.latestChapter)) {
                    b.putString("latestChapter", nc.latestChapter);
                }
                if (!TextUtils.equals(oc.lastWriteTime, nc.lastWriteTime)
                        || !TextUtils.equals(oc.lastWriteChapterId, nc.lastWriteChapterId)) {
                    b.putString("lastWriteTime", nc.lastWriteTime);
                    b.putString("lastWriteChapterId", nc.lastWriteChapterId);
                }
                if (oc.joinActivity != nc.joinActivity) {
                    b.putBoolean("joinActivity", nc.joinActivity);
                }
                if (nc.isStatBookValue == false) {
                    b.putBoolean("isStatBookValue", false);   // 统计值
                }
            }
            return b.isEmpty() ? null : b;
        }
    }

    @Override
    public void saveBookGroup(@Nullable BookGroupVo vo, String name) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // Validation runs before any write: an empty name is rejected, and so is any name
                // that existsByName reports. A non-null vo then renames that group, and a null vo
                // creates a new one; a null from createGroup counts as failure.
                if (TextUtils.isEmpty(name)) throw error("分组名称不能为空");
                // 名称重复
                if (BookGroupDao.getInstance().existsByName(name)) throw error("分组名称已存在");
                if (vo != null) {
                    BookGroup group = BookGroupDao.getInstance().findById(vo.id);
                    if (group == null) throw error("分组重命名失败");
                    group.name = name;
                    BookGroupDao.getInstance().updateModified(group);
                } else if (BookGroupDao.getInstance().createGroup(name) == null) {
                    throw error("分组创建失败");
                }
                EventPoster.postSyncPromptIfWifi();
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) {
                    // Success picks the callback by mode, but fail below reports to
                    // showGroupCreated for both creating and renaming.
                    if (vo != null) {
                        view.showGroupUpdated(null);
                    } else {
                        view.showGroupCreated(null);
                    }
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showGroupCreated(e.getMessage());
                }
            }
        });
    }

    @Override
    public void deleteBookGroup(BookGroupVo vo) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // Only success is handled, and it signals the view through showGroupUpdated(null).
                // If the group no longer comes back from findActive, collectBookStores shows books
                // still carrying its id as standalone cards.
                BookGroupDao.getInstance().softDeleteGroup(vo.id);
                EventPoster.postSyncPromptIfWifi();
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) {
                    view.showGroupUpdated(null);
                }
            }
        });
    }

    @Override
    public void moveBooksToGroup(List<String> bookIds, BookGroupCardVo vo) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // Keeps the group at the shelf position of its current first book. Every group
                // book, old and newly added, is placed there in sorted order, the other books keep
                // their relative order, and sort values are renumbered 0, 100, 200, ... along the
                // shelf. Example: shelf [A, G1, B, X, C] with group [G1]; moving X, and sorting
                // placing G1 before X, gives A=0, G1=100, X=200, B=300, C=400.
                if (CollectionUtils.isCollectionEmpty(bookIds)) throw error("请选择书籍");
                List<Book> oldBooks = BookDao.getInstance().findAllBrief();
                /*
                 * 更新操作: 逐个更新 书籍.bookGroupId 和 书籍.sort
                 * 逻辑: 分组中处于第一位置的书籍必须与最前添加的书籍的位置一致
                 */
                // 分组旧书籍(排序)
                List<Book> groupBooks = BookDao.getInstance().findBriefByGroupId(vo.id);
                // 保存分组现第一本书位置
                String groupFirstBookId = groupBooks.isEmpty() ? null : groupBooks.get(0).bookId;
                // Collections.sort uses Book's natural ordering, so the combined group order comes
                // from that ordering, not from the order the ids were passed in.
                groupBooks.addAll(BookDao.getInstance().findByIds(bookIds));
                Collections.sort(groupBooks);

                // 按原顺序, 将书籍/分组插入书单, 保证分组位置第一位
                int sort = 0;
                boolean shelfGroup = false;  // 书柜分组
                for (int i = 0; i < oldBooks.size(); i++) {
                    Book ob = oldBooks.get(i);
                    // Reaching the group's old first book writes the whole group in one run. Group
                    // members met later in oldBooks are then skipped by the contains check.
                    if (ob.bookId.equals(groupFirstBookId)) {
                        // 代表分组
                        shelfGroup = true;
                        // 插入新分组书籍
                        for (Book nb : groupBooks) {
                            BookDao.getInstance().moveToGroup(nb.bookId, vo.id, sort);
                            sort += 100;
                        }
                    } else if (!groupBooks.contains(ob)) {
                        // contains relies on Book.equals to match books across separate queries.
                        // The sort is written only when it changes.
                        if (ob.sort != sort) BookDao.getInstance().updateSort(ob.bookId, sort);
                        sort += 100;
                    }
                }
                // 没有分组, 将书籍丢至书柜最后
                if (!shelfGroup) {
                    // An empty group has no first book, so shelfGroup stays false and the group's
                    // books are appended after every other book.
                    for (Book nb : groupBooks) {
                        BookDao.getInstance().moveToGroup(nb.bookId, vo.id, sort);
                        sort += 100;
                    }
                }
                EventPoster.postSyncPromptIfWifi();
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult voidResult) {
                if (isViewAttached()) {
                    view.moveBookToGroup(null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.moveBookToGroup(e.getMessage());
                }
            }
        });
    }

    @Override
    public void deleteBooks(String... bookIds) {
        BackgroundTask<VoidResult> task = new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // Marks the books deleted first, then removes their chapter history. No sync
                // prompt is posted here.
                BookDao.getInstance().markDeletedByIds(bookIds);
                BookChapterHistoryRepository.getInstance().deleteByBookIds(bookIds);
                return null;
            }
        };
        task.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) {
                    view.deleteBooks(null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.deleteBooks(e.getMessage());
                }
            }
        });
    }
}
