/*
 * Loads reader data on an IO background task: loadDirectory flattens a book's active volumes and
 * their chapters into one ordered list, and loadChapter reads one stored chapter into a
 * ChapterContent. Both report to the view only if it is still attached, so a result that arrives
 * after the view is gone is dropped. A success passes a null error, and a failure passes a null
 * result with the exception message. The mode value plays no part in the load and is handed back
 * unchanged, so the view knows where to place the chapter.
 */
package com.weldalin.mzcz.mvp.view.write.book.read;

import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookVolumeCache;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookVolume;
import com.weldalin.mzcz.data.bean.vo.BookDirectoryVo;
import com.weldalin.mzcz.util.collection.CollectionUtils;

import common.helper.async.task.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public class BookReadPresenterImpl extends ReadContract.BookReadPresenter {
    
    @Override
    public void loadChapter(final int mode, final String chapterId) {
        new BackgroundTask<ChapterContent>() {
            @Override
            public ChapterContent task() throws Exception {
                BookChapter chapter = BookChapterDao.getInstance().findFirstPendingByChapterIdDirect(chapterId);
                if (chapter == null) {
                    // A missing chapter turns into a task failure with this message, so the view
                    // gets null content and the error text.
                    throw error("章节不存在");
                }
                ChapterContent data = new ChapterContent();
                data.id = chapter.bookChapterId;// 章节id
                // Subtitle and author are set to empty strings rather than left null, so the
                // ChapterInfo getters never return null for them.
                data.subtitle = "";
                data.author = "";
                data.title = chapter.title;// 标题
                data.content = chapter.content;// 内容
                data.wordsCount = chapter.wordsCount;// 字数
                return data;
            }
        }.runIO(new BackgroundTask.TaskCallback<ChapterContent>() {
            @Override
            public void success(ChapterContent content) {
                if (isViewAttached()) {
                    view.showChapter(mode, content, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.showChapter(mode, null, t.getMessage());
                }
            }
        });
    }

    @Override
    public void loadDirectory(final String bookId) {
        new BackgroundTask<List<BookDirectoryVo>>() {
            @Override
            public List<BookDirectoryVo> task() throws Exception {
                // Order is volumes ascending, then chapters by sort within each volume. For
                // example, volumes with 3 and 2 chapters give five entries, and each entry carries
                // its own volume's title.
                List<BookDirectoryVo> directory = new ArrayList<>();
                List<BookVolume> volumes = BookVolumeCache.getInstance().findActiveVolumesAsc(bookId);
                for (BookVolume volume : volumes) {
                    List<BookChapter> chapters = BookChapterDao.getInstance().findBySortAsc(volume.bookVolumeId);
                    // A volume with no chapters adds no entries, so it leaves no trace in the
                    // directory.
                    if (CollectionUtils.isCollectionNotEmpty(chapters)) {
                        for (BookChapter chapter : chapters) {
                            BookDirectoryVo directoryBean = new BookDirectoryVo();
                            directoryBean.volumeTitle = volume.title;
                            directoryBean.title = chapter.title;
                            directoryBean.bookChapterId = chapter.bookChapterId;
                            directory.add(directoryBean);
                        }
                    }
                }
                return directory;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<BookDirectoryVo>>() {
            @Override
            public void success(List<BookDirectoryVo> directory) {
                if (isViewAttached()) {
                    // Each entry's index in this list is what ReadChapterActivity uses as its
                    // chapter position.
                    view.showBookDirectory(directory, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.showBookDirectory(null, t.getMessage());
                }
            }
        });
    }
}
