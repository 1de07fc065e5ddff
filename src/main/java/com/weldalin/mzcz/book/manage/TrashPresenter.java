/*
 * Backs the trash screen for deleted chapters and outlines. Each of its three operations runs its
 * storage work in a BackgroundTask on the IO path and reports through one view method, passing a
 * null error on success or the exception message on failure. loadTrashItem also enforces the
 * retention period: an item whose time has run out is purged instead of shown. recoverTrash and
 * deleteTrash pick the chapter or outline DAO by isChapter and post a sync prompt after the
 * change. Results reach the view only while it is still attached.
 */
package com.weldalin.mzcz.book.manage;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookOutlineDao;
import com.weldalin.mzcz.backup.BookVolumeCache;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookOutline;
import com.weldalin.mzcz.data.bean.po.BookVolume;
import com.weldalin.mzcz.data.bean.vo.BookChapterOutlineTrashVo;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.lib.privilege.UserPrivilegeManager;

/**
 * 回收站管理
 */
public class TrashPresenter extends TrashActionContract.TrashActionPresenter {

    @Override
    public void loadTrashItem(String id, Boolean isChapter) {
        // Any exception thrown from task, including the BackgroundTask.error ones below, ends in
        // fail, so its message becomes the text the view shows.
        new BackgroundTask<BookChapterOutlineTrashVo>() {
            @Override
            public BookChapterOutlineTrashVo task() throws Exception {
                // 删除期限
                long deadlineMillis;
                // userType 0 gets a fixed 30-day period. Any other type reads its day count from
                // the chapter_history_day privilege for that type.
                if (SessionManager.getSelf().userType == 0) {
                    // 30天
                    deadlineMillis = 2592000000L;
                } else {
                    long day = UserPrivilegeManager.getInstance().getPrivilegeOrThrow("chapter_history_day")
                            .getPrivilegeValue(SessionManager.getSelf().userType);
                    // day is a long, so the product is computed in long arithmetic; for example, 7
                    // days gives 604,800,000 ms.
                    deadlineMillis = day * 24 * 60 * 60 * 1000;
                }

                long currentTime = System.currentTimeMillis();
                BookChapterOutlineTrashVo trashVo = new BookChapterOutlineTrashVo();
                if (isChapter) {
                    BookChapter chapter = BookChapterDao.getInstance().findFirstDownloadedByChapterIdDirect(id);
                    if (chapter == null) {
                        throw BackgroundTask.error("章节不存在");
                    }

                    // Remaining time is the period minus the time elapsed since deleteTime. For
                    // example, a 30-day period and a deletion 29.5 days ago leave 43,200,000 ms.
                    long remainingMillis = deadlineMillis - (currentTime - chapter.deleteTime);
                    // Zero or negative means expired: the chapter is removed here and the load
                    // fails with a message instead of returning it.
                    if (remainingMillis <= 0) {
                        BookChapterDao.getInstance().removeChapter(chapter.bookChapterId);
                        throw BackgroundTask.error("章节到期已被删除");
                    }

                    // The volume title fills the subtitle, so a chapter whose volume is not in the
                    // cache fails the load.
                    BookVolume volume = BookVolumeCache.getInstance().findVolumeById(chapter.bookVolumeId);
                    if (volume == null) {
                        throw BackgroundTask.error("卷不存在");
                    }

                    trashVo.id = chapter.bookChapterId;
                    trashVo.title = chapter.title;
                    trashVo.subtitle = volume.title;
                    trashVo.content = chapter.content;
                    trashVo.words = getContext().getString(R.string.book_chapter_card_words, chapter.wordsCount);
                    // Integer division by 86,400,000, the same 24*60*60*1000 factor used above,
                    // truncates to whole days, so the 43,200,000 ms example shows 0 days left.
                    trashVo.deadlineDay = (int) (remainingMillis / 86400000L);
                    trashVo.isChapter = true;
                }
                else {
                    // The lookup covers trashed outlines only. This branch mirrors the chapter
                    // one, but an expired outline goes through markDeleted and the subtitle is
                    // fixed text.
                    BookOutline outline = BookOutlineDao.getInstance().findTrashedById(id);
                    if (outline == null) {
                        throw BackgroundTask.error("大纲不存在");
                    }

                    long remainingMillis = deadlineMillis - (currentTime - outline.deleteTime);
                    if (remainingMillis <= 0) {
                        BookOutlineDao.getInstance().markDeleted(outline.bookOutlineId);
                        throw BackgroundTask.error("大纲到期已被删除");
                    }

                    trashVo.id = outline.bookOutlineId;
                    trashVo.title = outline.title;
                    trashVo.subtitle = "书籍大纲";
                    trashVo.content = outline.content;
                    trashVo.words = getContext().getString(R.string.book_chapter_card_words, outline.words);
                    trashVo.deadlineDay = (int) (remainingMillis / 86400000L);
                    trashVo.isChapter = false;
                }
                return trashVo;
            }
        }.runIO(new BackgroundTask.TaskCallback<BookChapterOutlineTrashVo>() {
            @Override
            public void success(BookChapterOutlineTrashVo trashVo) {
                if (isViewAttached()) {
                    // The second argument is the error slot; null signals success.
                    view.showTrashVo(trashVo, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.showTrashVo(null, t.getMessage());
                }
            }
        }, view);
    }

    @Override
    public void recoverTrash(String id, Boolean isChapter) {
        // Restores by id without checking the retention period first.
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() {
                if (isChapter) {
                    BookChapterDao.getInstance().restoreChapter(id);
                }
                else {
                    BookOutlineDao.getInstance().restore(id);
                }

                EventPoster.postSyncPromptIfWifi();
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) {
                    view.recoverTrash(id, isChapter, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    // On failure, id and isChapter are reported as null and only the message is
                    // passed.
                    view.recoverTrash(null, null, t.getMessage());
                }
            }
        }, view);
    }

    @Override
    public void deleteTrash(String id, Boolean isChapter) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() {
                if (isChapter) {
                    // Chapters go through removeChapter while outlines are only marked deleted,
                    // the same calls loadTrashItem makes when it finds an item expired.
                    BookChapterDao.getInstance().removeChapter(id);
                }
                else {
                    BookOutlineDao.getInstance().markDeleted(id);
                }

                // The sync prompt is posted after either kind of change, before the callback runs.
                EventPoster.postSyncPromptIfWifi();
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult result) {
                if (isViewAttached()) {
                    view.deleteTrash(id, isChapter, null);
                }
            }

            @Override
            public void fail(Throwable t) {
                if (isViewAttached()) {
                    view.deleteTrash(null, null, t.getMessage());
                }
            }
        }, view);
    }
}
