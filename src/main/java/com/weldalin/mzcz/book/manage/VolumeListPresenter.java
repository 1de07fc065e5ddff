/*
 * Loads a book's volumes with their chapters as linked card objects and writes a chapter
 * reordering back to storage. loadVolumes walks the active volumes in ascending order, builds a
 * chapter card list for each and chains every volume card to the one before it. saveVolumeOrder
 * reads those same cards back and uses each volume's isNeedSort flag to decide which volumes to
 * rewrite. Both run in a BackgroundTask and report to the view only while it is attached.
 */
package com.weldalin.mzcz.book.manage;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookVolumeCache;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookVolume;
import com.weldalin.mzcz.data.bean.vo.BookChapterCardVo;
import com.weldalin.mzcz.data.bean.vo.BookVolumeCardVo;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DateUtils2;

import java.util.ArrayList;
import java.util.List;

public class VolumeListPresenter extends VolumeContract.VolumePresenter {

    @Override
    public void loadVolumes(String bookId) {
        new BackgroundTask<List<BookVolumeCardVo>>() {
            @Override
            public List<BookVolumeCardVo> task() throws Exception {
                List<BookVolumeCardVo> volumes = new ArrayList<>();
                // The order of this loop becomes the order of the list the view receives and the
                // order the previousVolume links follow.
                for (BookVolume volume : BookVolumeCache.getInstance().findActiveVolumesAsc(bookId)) {
                    BookVolumeCardVo vo = new BookVolumeCardVo();
                    vo.id = volume.bookVolumeId;
                    vo.name = volume.title;

                    List<BookChapter> chapters = BookChapterDao.getInstance().findBySortAsc(volume.bookVolumeId);
                    if (CollectionUtils.isCollectionNotEmpty(chapters)) {
                        vo.chapters = new ArrayList<>(chapters.size());
                        for (BookChapter c : chapters) {
                            BookChapterCardVo cvo = new BookChapterCardVo();
                            // Each chapter card keeps a back-reference to the volume card that
                            // owns it.
                            cvo.volume = vo;
                            fillChapterCard(cvo, c);
                            vo.chapters.add(cvo);
                        }
                    }
                    else {
                        // A volume with no chapters still gets an empty, non-null list, so
                        // saveVolumeOrder can iterate it.
                        vo.chapters = new ArrayList<>();
                    }

                    vo.count = chapters.size();
                    volumes.add(vo);
                }

                // Links each card to its predecessor, leaving the first card's previousVolume
                // untouched. For volumes A, B, C, B points to A and C points to B.
                BookVolumeCardVo previous = null;
                for (BookVolumeCardVo vo : volumes) {
                    if (previous != null) {
                        vo.previousVolume = previous;
                    }
                    previous = vo;
                }

                return volumes;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<BookVolumeCardVo>>() {
            @Override
            public void success(List<BookVolumeCardVo> volumes) {
                if (isViewAttached()) {
                    view.showBookVolumes(volumes, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.showBookVolumes(null, t.getMessage());
                }
            }
        });
    }

    @Override
    public void saveVolumeOrder(List<BookVolumeCardVo> volumes) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() {
                int chapterSort;
                for (BookVolumeCardVo volume : volumes) {
                    chapterSort = 0;
                    // Only flagged volumes are rewritten. Each of their chapters is moved into
                    // this volume with sort keys 0, 100, 200 in list order, so a chapter dragged
                    // in from another volume is reassigned here. The counter restarts at 0 for
                    // every volume.
                    if (volume.isNeedSort) {
                        for (BookChapterCardVo chapter : volume.chapters) {
                            BookChapterDao.getInstance().moveChapter(chapter.id, volume.id, chapterSort * 100);
                            chapterSort++;
                        }
                    }
                }

                // Posted whether or not any volume was flagged.
                EventPoster.postSyncPromptIfWifi();
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult data) {
                if (isViewAttached()) {
                    view.save(null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.save(t.getMessage());
                }
            }
        });
    }

    /**
     * 填充章节卡片数据
     */
    private void fillChapterCard(BookChapterCardVo vo, BookChapter chapter) {
        vo.id = chapter.bookChapterId;
        vo.title = chapter.title;
        // The time shown is the chapter's createTime.
        vo.time = DateUtils2.formatMillis(chapter.createTime, "yyyy.MM.dd HH:mm");
        vo.wordsInfo = getContext().getString(R.string.book_chapter_card_words, chapter.wordsCount);
    }
}
