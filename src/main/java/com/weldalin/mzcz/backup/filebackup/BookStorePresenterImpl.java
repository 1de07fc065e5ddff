/*
 * Builds a mixed list of loose books and book groups and saves a reordering of that list.
 * loadBooks turns each Book into a card on a background task. When no group filter is given, it
 * gathers cards of books in active groups under one BookGroupVo per group. saveOrder flattens that
 * structure back into consecutive sort values. Results and error messages go to the view only
 * while it is attached.
 */
package com.weldalin.mzcz.backup.filebackup;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.BookGroup;
import com.weldalin.mzcz.data.bean.vo.BookCardVo;
import com.weldalin.mzcz.data.bean.vo.BookGroupVo;
import com.weldalin.mzcz.data.bean.vo.BookStoreVo;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.BookGroupDao;
import com.weldalin.mzcz.event.EventPoster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookStorePresenterImpl extends BookStoreContract.BookStorePresenter {

    /**
     * groupId 为null时为查全部, 否则仅查指定组内数据
     */
    @Override
    public void loadBooks(@Nullable String groupId) {
        new BackgroundTask<List<BookStoreVo>>() {
            @Override
            public List<BookStoreVo> task() {
                List<BookStoreVo> res = new ArrayList<>();
                List<Book> books;
                // A null groupId reads findAllNormal. Otherwise only that group's books are read,
                // and the check below keeps every card at the root with no group wrapper.
                if (groupId == null) {
                    books = BookDao.getInstance().findAllNormal();
                } else {
                    books = BookDao.getInstance().findByGroupId(groupId);
                }
                if (!books.isEmpty()) {
                    List<BookGroup> bookGroups = BookGroupDao.getInstance().findActive();
                    Map<String, BookGroupVo> group2Vo = new HashMap<>();
                    for (Book book : books) {
                        BookStoreVo vo = new BookCardVo().fillBookCard(getContext(), book);

                        // 正常加入无组的, 但如果组已删除也直接加入列表。
                        if (groupId != null || TextUtils.isEmpty(book.bookGroupId)) {
                            res.add(vo);
                            continue;
                        }

                        // 尝试加入组
                        BookGroupVo groupVo = group2Vo.get(book.bookGroupId);
                        // On a group's first book the active groups are scanned linearly; a match
                        // is cached in group2Vo and inserted into res right there, so each group
                        // appears once, at the position of its first book, and its later books hit
                        // the cache.
                        if (groupVo == null) {
                            for (BookGroup bookGroup : bookGroups) {
                                if (bookGroup.bookGroupId.equals(book.bookGroupId)) {
                                    groupVo = new BookGroupVo(bookGroup.bookGroupId, bookGroup.name);
                                    group2Vo.put(groupVo.id, groupVo);// 缓存以提升性能
                                    res.add(groupVo);// 组加入列表
                                    break;
                                }
                            }
                        }

                        // 加入到组 or 加入到根列表(组已删除时)
                        if (groupVo != null) {
                            groupVo.bookCardVos.add((BookCardVo) vo);
                        } else {
                            // Reached when no group from findActive has this book's bookGroupId;
                            // the book is then listed loose at the root.
                            res.add(vo);
                        }
                    }
                    // fitWrite runs once per group, only after all of its member cards have been
                    // added.
                    for (BookStoreVo bookStoreVo : res) {
                        if (bookStoreVo instanceof BookGroupVo) {
                            ((BookGroupVo) bookStoreVo).fitWrite();
                        }
                    }
                }
                return res;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<BookStoreVo>>() {
            @Override
            public void success(List<BookStoreVo> list) {
                if (isViewAttached()) view.showBooks(list, null);
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) view.showBooks(null, e.getMessage());
            }
        });
    }

    /**
     * 设置 排序
     */
    @Override
    public void saveOrder(List<BookStoreVo> data) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() {// 获取最小排序
                // The smallest sort among the top-level items, groups included, becomes the first
                // value, so the reordered block keeps its starting position; an empty list leaves
                // Integer.MAX_VALUE but writes nothing.
                int sort = Integer.MAX_VALUE;
                for (BookStoreVo bookStoreVo : data) {
                    if (bookStoreVo.sort < sort) sort = bookStoreVo.sort;
                }

                // Items are renumbered in list order in steps of 100, and each group is expanded
                // in place into its member cards without a value of its own. For example, a
                // minimum of 300 over [X, G(Y, Z), W] gives X=300, Y=400, Z=500, W=600, and a row
                // is written only when its sort changes.
                for (BookStoreVo bookStoreVo : data) {
                    if (bookStoreVo instanceof BookGroupVo) {
                        List<BookCardVo> bookCardVos = ((BookGroupVo) bookStoreVo).bookCardVos;
                        for (BookCardVo bookCardVo : bookCardVos) {
                            if (bookCardVo.sort != sort) {
                                BookDao.getInstance().updateSort(bookCardVo.id, sort);
                            }
                            sort += 100;
                        }
                    } else {
                        if (bookStoreVo.sort != sort) {
                            BookDao.getInstance().updateSort(bookStoreVo.id, sort);
                        }
                        sort += 100;
                    }
                }

                // 发送通知
                EventPoster.postSyncPromptIfWifi();
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult voidResult) {
                if (isViewAttached()) view.save(null);
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) view.save(e.getMessage());
            }
        });
    }
}
