/*
 * Lists a book's trashed chapters and outlines with the days left before they expire, and restores
 * or permanently removes single items. loadTrashList works out a retention period from the user's
 * privileges and purges items already past it while building the list. It sorts the rest with the
 * newest deletion first and diffs them against the view's current list. The recover and delete
 * methods pick the chapter or outline store by isChapter, post a sync prompt, and report to the
 * view with the id on success, or nulls and the message on failure.
 */
package com.weldalin.mzcz.book.manage;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookOutlineDao;
import com.weldalin.mzcz.backup.BookVolumeCache;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookOutline;
import com.weldalin.mzcz.data.bean.po.BookVolume;
import com.weldalin.mzcz.data.bean.vo.BookChapterOutlineTrashVo;
import com.weldalin.mzcz.lib.privilege.UserPrivilegeManager;
import com.weldalin.mzcz.utils.StringUtils3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrashListPresenterImpl extends TrashListContract.TrashListPresenter {
    //大纲和章节恢复
    @Override
    public void recoverTrash(String id, Boolean isChapter) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() {
                // isChapter is unboxed here, so it must be non-null.
                if (isChapter) {
                    BookChapterDao.getInstance().restoreChapter(id); //恢复章节
                } else {
                    BookOutlineDao.getInstance().restore(id);//恢复大纲
                }
                EventPoster.postSyncPromptIfWifi();
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult vo) {
                if (isViewAttached()) {
                    view.recoverTrash(id, isChapter, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    // On failure the view gets a null id and a null type along with the message.
                    view.recoverTrash(null,null, e.getMessage());
                }
            }
        }, view);
    }

    //大纲和章节永久删除
    @Override
    public void deleteTrash(String id, Boolean isChapter) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() {
                if (isChapter) {
                    // Chapters go through removeChapter and outlines through markDeleted, the same
                    // calls loadTrashList uses to purge expired items.
                    BookChapterDao.getInstance().removeChapter(id);
                } else {
                    BookOutlineDao.getInstance().markDeleted(id);
                }
                EventPoster.postSyncPromptIfWifi();
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult vo) {
                if (isViewAttached()) {
                    view.deleteTrash(id, isChapter, null);
                }
            }
            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.deleteTrash(null,null, e.getMessage());
                }
            }
        }, view);
    }

    //获取VO列表
    @Override
    public void loadTrashList(String bookId) {
        new BackgroundTask<Diffs<BookChapterOutlineTrashVo>>() {
            @Override
            public Diffs<BookChapterOutlineTrashVo> task() throws Exception {
                // Default retention in milliseconds, equal to 30 times the 86,400,000 ms day used
                // below.
                long deadLine = 2592000000L;
                // For any userType other than 0, the period is the privilege value in days times
                // the day length; for example, 90 gives 7,776,000,000 ms. An exception from the
                // privilege lookup ends the task through fail.
                if (SessionManager.getSelf().userType != 0) {
                    deadLine = UserPrivilegeManager.getInstance().getPrivilegeOrThrow("chapter_history_day")
                            .getPrivilegeValue(SessionManager.getSelf().userType) * 86400000L;
                }
                long currentTime = System.currentTimeMillis();
                List<BookChapterOutlineTrashVo> volumeCardVoList = new ArrayList<>(); //列表
                // 章节
                List<BookChapter> chapterList = BookChapterDao.getInstance().findDownloadedByBookId(bookId);
                for (BookChapter item : chapterList) {
                    long passedTime = currentTime - item.deleteTime;
                    // remainTime is the retention left; with 30 days allowed and a deletion 10.5
                    // days ago it is 19.5 days, which deadlineDay truncates to 19.
                    long remainTime = deadLine - passedTime;
                    if (remainTime <= 0) {
                        // Loading the list purges expired chapters as a side effect, so they are
                        // never returned.
                        BookChapterDao.getInstance().removeChapter(item.bookChapterId);//清除过期的删除章节
                    } else {
                        BookVolume volume = BookVolumeCache.getInstance().findVolumeById(item.bookVolumeId);
                        if (volume == null) continue;//如果对应的卷已经被清除，那么也不显示
                        BookChapterOutlineTrashVo bookOutlineCardVo = new BookChapterOutlineTrashVo();
                        bookOutlineCardVo.id = item.bookChapterId;
                        bookOutlineCardVo.title = item.title;
                        bookOutlineCardVo.subtitle = volume.title;
                        bookOutlineCardVo.words = getContext().getString(R.string.book_chapter_card_words, item.wordsCount);
                        // Integer division truncates, so less than one full day left shows as 0.
                        bookOutlineCardVo.deadlineDay = (int) (remainTime / (24 * 60 * 60 * 1000));
                        bookOutlineCardVo.deleteTime = item.deleteTime;
                        bookOutlineCardVo.isChapter = true;
                        volumeCardVoList.add(bookOutlineCardVo);
                    }
                }
                // 大纲
                List<BookOutline> volumeList = BookOutlineDao.getInstance().findTrashedByBookId(bookId);
                for (BookOutline item : volumeList) {
                    long passedTime = currentTime - item.deleteTime;
                    long remainTime = deadLine - passedTime;
                    if (remainTime <= 0) {
                        // Expired outlines are purged in the same way during the load.
                        BookOutlineDao.getInstance().markDeleted(item.bookOutlineId);//清除过期的删除大纲
                    } else {
                        BookChapterOutlineTrashVo bookOutlineCardVo = new BookChapterOutlineTrashVo();
                        bookOutlineCardVo.id = item.bookOutlineId;
                        bookOutlineCardVo.title = item.title;
                        bookOutlineCardVo.subtitle = "书籍大纲";
                        bookOutlineCardVo.words = getContext().getString(R.string.book_chapter_card_words, item.words);
                        bookOutlineCardVo.deadlineDay = (int) (remainTime / (24 * 60 * 60 * 1000));//列表显示给用户的天数
                        bookOutlineCardVo.deleteTime = item.deleteTime; //排序用的时间戳
                        bookOutlineCardVo.isChapter = false;
                        volumeCardVoList.add(bookOutlineCardVo);
                    }
                }
                //排序由最近删除到最久保留的内容
                Collections.sort(volumeCardVoList, (a, b) -> b.deleteTime.compareTo(a.deleteTime));

                // This single-argument calculateDiff also detects moves, unlike the chapter list's
                // diff.
                List<BookChapterOutlineTrashVo> oldList = view.getOldList();//部分刷新代码
                return new Diffs<>(volumeCardVoList, oldList, DiffUtil.calculateDiff(new TrashDiff(volumeCardVoList, oldList)));//部分刷新代码
            }
        }.runIO(new BackgroundTask.TaskCallback<Diffs<BookChapterOutlineTrashVo>>() {
            @Override
            public void success(Diffs<BookChapterOutlineTrashVo> diffs) {
                if (isViewAttached()) {
                    view.showTrashDiffs(diffs, null);
                }
            }
            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showTrashDiffs(null, e.getMessage());
                }
            }
        }, view);
    }

    /**
     * Only content and payload are defined here; item identity comes from SimpleDiff.
     */
    private class TrashDiff extends Diffs.SimpleDiff<BookChapterOutlineTrashVo>{

        TrashDiff(List<BookChapterOutlineTrashVo> newList, List<BookChapterOutlineTrashVo> oldList) {
            super(newList, oldList);
        }
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            BookChapterOutlineTrashVo old = getOldList(oldItemPosition);
            BookChapterOutlineTrashVo nvo = getNewList(newItemPosition);
            if (!TextUtils.equals(old.title, nvo.title)) return false;
            if (!TextUtils.equals(old.subtitle, nvo.subtitle)) return false;
            if (!TextUtils.equals(old.words, nvo.words)) return false;
            // deadlineDay counts as content, so a row rebinds when its days-left count changes.
            return StringUtils3.isEqual(old.deadlineDay, nvo.deadlineDay);

        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // The names of the changed fields are collected, and returnChangePayload turns them
            // into what DiffUtil receives.
            Diffs.Payload payload = Diffs.payload();
            BookChapterOutlineTrashVo ov = getOldList(oldItemPosition);
            BookChapterOutlineTrashVo nv = getNewList(newItemPosition);
            if (!TextUtils.equals(ov.title, nv.title))       payload.add("title");
            if (!TextUtils.equals(ov.subtitle, nv.subtitle)) payload.add("subtitle");
            if (!TextUtils.equals(ov.words, nv.words))       payload.add("words");
            if (!StringUtils3.isEqual(ov.deadlineDay, nv.deadlineDay)) payload.add("deadlineDay");
            return payload.returnChangePayload();
        }
    }
}
