/*
 * Builds the flat volume-and-chapter list for a book's chapter screen, diffs it against the
 * previous list, and soft-deletes chapters. loadVolumes reads volumes and chapters in the stored
 * sort order. It adds each volume followed by its chapters only when that volume is expanded, and
 * returns DiffUtil results plus an optional scroll position. Overlapping loads run one at a time
 * under a lock on the presenter and share pendingList and runningLoads, so each diff is taken
 * against the newest list. On the first load the writing chapter's volume may open and the list
 * may scroll to it; after that, expansion is copied from the previous list.
 */
package com.weldalin.mzcz.book.manage;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;

import com.sellarel.fdroid.mvp.LifecycleView;
import com.weldalin.mzcz.event.EmptyEvent;
import com.weldalin.mzcz.event.EventPoster;
import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.BookVolumeCache;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookVolume;
import com.weldalin.mzcz.data.bean.vo.BookChapterCardVo;
import com.weldalin.mzcz.data.bean.vo.BookVolumeCardVo;
import com.weldalin.mzcz.data.binder.BookChapterCreateBinder.BookChapterCreateVo;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

public class ChapterListPresenterImpl extends ChapterListContract.ChapterListPresenter {
    /**
     * True until the first load stops; while true, the volume holding the writing chapter is
     * expanded and the result carries a scroll position.
     */
    private boolean autoExpand = true;
    /**
     * Set in start and cleared in stop; read by the delayed loading check.
     */
    private boolean loading;
    /**
     * The list built by the latest load, kept until every started load has stopped, so a later
     * load diffs against it even before it is shown. Null when no load is running.
     */
    private List<BizMarker> pendingList;
    /**
     * Loads started and not yet stopped. Changed on the main thread; lowered under the lock.
     */
    private int runningLoads;
    
    @Override
    public void onLoadStart() {
        //watch EmptyEvent
        RxBus.addSubscription(RxBus.getDefault().toObservable(EmptyEvent.class)
                .compose(((LifecycleView) view).bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(event -> {
            if (isViewAttached()) {
                view.refreshList();
            }
        }));
    }
    
    @Override
    public void deleteChapter(String bookChapterId) {
        new BackgroundTask<String>() {
            @Override
            public String task() throws Exception {
                BookChapter chapter = BookChapterDao.getInstance().softDeleteChapter(bookChapterId);
                // A null return from the soft delete ends the task in fail with this message.
                if (chapter == null) throw error("删除失败");
                //有可能删除的是正在编写的章节，所以清理下书籍的正在编写状态
                Book book = BookDao.getInstance().findByBookId(chapter.bookId);
                if (chapter.bookChapterId.equals(book.lastWriteBookChapterId)) {
                    book.setToDefault("lastWriteBookTime");
                    book.setToDefault("lastWriteBookChapterId");
                    BookDao.getInstance().updateWithDefaults(book);
                }
                // The sync prompt is posted only after the database changes succeed; any earlier
                // exception skips it.
                EventPoster.postSyncPromptIfWifi();
                return chapter.bookChapterId;
            }
        }.runIO(new BackgroundTask.TaskCallback<String>() {
            @Override
            public void success(String bookChapterId) {
                if (isViewAttached()) {
                    // On success the view gets the deleted id with a null message; on failure it
                    // gets a null id and the message.
                    view.onChapterDeleted(bookChapterId, null);
                }
            }
    
            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.onChapterDeleted(null, e.getMessage());
                }
            }
        }, view);
    }
    
    @Override
    public void loadVolumes(String bookId) {
        // Counted before the task starts, so this increment pairs with the decrement in stop.
        runningLoads++;
        new BackgroundTask<BackgroundTask.ResultPair<Diffs<BizMarker>, Integer>>() {
            @Override
            public BackgroundTask.ResultPair<Diffs<BizMarker>, Integer> task() {
    
                // Loads on this presenter run one at a time, and each builds on the list of the
                // load before it, even if that list is not shown yet.
                synchronized (ChapterListPresenterImpl.this) {
                    Book book = BookDao.getInstance().findByBookId(bookId);
                    // The order flag comes from stored preferences and defaults to ascending.
                    boolean desc = (Boolean) MMKVHelper.get("SP_CHAPTER_LIST_ORDER_DESC", false);
                    List<BookVolume> volumes = desc
                            ? BookVolumeCache.getInstance().findActiveVolumesDesc(bookId)
                            : BookVolumeCache.getInstance().findActiveVolumesAsc(bookId);
                    List<BizMarker> newList = new ArrayList<>();
                    // The diff baseline is the previous load's list while loads overlap; otherwise
                    // it is whatever the view currently shows.
                    List<BizMarker> oldList = pendingList != null ? pendingList : view.getOldList();
                    BookChapterCardVo writing = null;
    
                    for (BookVolume volume : volumes) {
                        //分卷
                        BookVolumeCardVo volumeCardVo = new BookVolumeCardVo();
                        volumeCardVo.id   = volume.bookVolumeId;
                        volumeCardVo.name = volume.title;
        
                        //章节
                        List<BookChapter> chapters;
                        if (desc) {
                            chapters = BookChapterDao.getInstance().findBySortDesc(volume.bookVolumeId);
                        } else {
                            //正序直接查即可
                            chapters = BookChapterDao.getInstance().findBySortAsc(volume.bookVolumeId);
                        }
                        // One extra slot leaves room for the create item added in edit mode.
                        volumeCardVo.chapters = new ArrayList<>(chapters.size() + 1);
                        for (BookChapter chapter : chapters) {
                            BookChapterCardVo chapterCardVo = new BookChapterCardVo();
                            chapterCardVo.volume = volumeCardVo;
                            chapterCardVo.fill(getContext(), chapter);
                            volumeCardVo.chapters.add(chapterCardVo);
                            //标记正在编写的章节
                            if (TextUtils.equals(chapter.bookChapterId, book.lastWriteBookChapterId)) {
                                chapterCardVo.writing = true;
                                if (autoExpand) {
                                    volumeCardVo.isExpand = true;
                                }
                                writing = chapterCardVo;
                            }
                        }

                        //如果是编辑模式，要在本卷最后插入“新建章节”
                        if (view.isEditMode()) {
                            volumeCardVo.chapters.add(new BookChapterCreateVo(volumeCardVo));
                        }
                        
                        // count is the number of real chapters only; the create item is not
                        // counted.
                        volumeCardVo.count = chapters.size();
                        newList.add(volumeCardVo);
                        //如果是刷新要根据旧数据取展开状态
                        int oldIndex = oldList.indexOf(volumeCardVo);
                        if (oldIndex > -1) {
                            volumeCardVo.isExpand = ((BookVolumeCardVo) oldList.get(oldIndex)).isExpand;
                            if (volumeCardVo.isExpand) {
                                newList.addAll(volumeCardVo.chapters);
                            }
                        } else {
                            // A volume that is new to the list shows its chapters only while
                            // autoExpand is on and only if the writing chapter pre-expanded it.
                            if (autoExpand && volumeCardVo.isExpand) {
                                newList.addAll(volumeCardVo.chapters);
                            }
                        }
                    }
                    // Move detection is off, so reordered items show up as removes and inserts.
                    // The second value is the writing chapter's position in the flattened list, on
                    // the first load only; -1 means no scroll.
                    // A load whose stop() already ran (its screen's lifecycle ended) leaves no list behind.
                    if (runningLoads > 0) pendingList = newList;
                    // Example: with [A, a1, a2, B] and a2 being written on the first load, the
                    // scroll position is 2; if a2's volume stayed collapsed, indexOf gives -1 and
                    // no scroll happens.
                    return BackgroundTask.ResultPair.of(new Diffs<>(newList, oldList, DiffUtil.calculateDiff(new ChapterListDiff(newList, oldList), false)), autoExpand && writing != null ? newList.indexOf(writing) : -1);
                }
            }
        }.runIO(new BackgroundTask.TaskCallback<BackgroundTask.ResultPair<Diffs<BizMarker>, Integer>>() {
            @Override
            public void start() {
                loading = true;
                // The loading indicator appears only if the load is still running 350 ms later, so
                // a load that finishes sooner never shows it.
                view.postDelayed(() -> {
                    if (loading) {
                        showLoading();
                    }
                }, 350);
            }
            
            @Override
            public void success(BackgroundTask.ResultPair<Diffs<BizMarker>, Integer> result) {
                if (isViewAttached()) {
                    view.showChapterDiffs(result.first(), null);
                    // -1 means no scroll target was computed.
                    if (result.second() != -1) {
                        view.scrollTo(result.second());
                    }
                }
            }
    
            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showChapterDiffs(null, e.getMessage());
                }
            }
    
            @Override
            public void stop() {
                hideLoading();
                // Turning autoExpand off after the first load means later loads keep the expansion
                // states already in the list.
                if (autoExpand) autoExpand = false;
                loading = false;
                synchronized (ChapterListPresenterImpl.this) {
                    // When the last running load stops, pendingList is dropped, so the next load
                    // diffs against the view's own list.
                    if (--runningLoads == 0) pendingList = null;
                }
            }
        }, view);
    }
    
    /**
     * Compares flat list rows for DiffUtil: volumes and chapters match by id, create rows always
     * match each other, and changed fields are reported in a Bundle payload.
     */
    private class ChapterListDiff extends Diffs.SimpleDiff<BizMarker> {
    
        ChapterListDiff(List<BizMarker> newL, List<BizMarker> oldL) {
            super(newL, oldL);
        }
        
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            BizMarker old = getOldList(oldItemPosition);
            BizMarker nvo = getNewList(newItemPosition);
            // Rows of different kinds never match, so a row's kind cannot change within one
            // update.
            if (old instanceof BookVolumeCardVo && nvo instanceof BookVolumeCardVo) {
                return TextUtils.equals(((BookVolumeCardVo) old).id, ((BookVolumeCardVo) nvo).id);
            }
            if (old instanceof BookChapterCreateVo && nvo instanceof BookChapterCreateVo) {
                return true;
            }
            if (old instanceof BookChapterCardVo && nvo instanceof BookChapterCardVo) {
                return TextUtils.equals(((BookChapterCardVo) old).id, ((BookChapterCardVo) nvo).id);
            }
            return false;
        }
    
        /**
         * DiffUtil calls this only for pairs that areItemsTheSame matched, and those are the same
         * kind, so casting nvo to the type of old holds.
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            BizMarker old = getOldList(oldItemPosition);
            BizMarker nvo = getNewList(newItemPosition);
            if (old instanceof BookVolumeCardVo) {
                BookVolumeCardVo ov = (BookVolumeCardVo) old;
                BookVolumeCardVo nv = (BookVolumeCardVo) nvo;
                if (!TextUtils.equals(ov.name, nv.name)) return false;
                if (ov.count != nv.count) return false;
                // Expansion state counts as content, so opening or closing a volume rebinds its
                // row.
                if (ov.isExpand != nv.isExpand) return false;
            } else if (old instanceof BookChapterCreateVo) {
                BookChapterCreateVo ov = (BookChapterCreateVo) old;
                BookChapterCreateVo nv = (BookChapterCreateVo) nvo;
                return TextUtils.equals(ov.id, nv.id);
            } else if (old instanceof BookChapterCardVo) {
                BookChapterCardVo ov = (BookChapterCardVo) old;
                BookChapterCardVo nv = (BookChapterCardVo) nvo;
                if (!TextUtils.equals(ov.title, nv.title)) return false;
                if (!TextUtils.equals(ov.time, nv.time)) return false;
                if (!TextUtils.equals(ov.wordsInfo, nv.wordsInfo)) return false;
                if (ov.synced != nv.synced) return false;
                if (ov.writing != nv.writing) return false;
            }
            return true;
        }
    
        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // Each differing field goes into the Bundle under its own key with the new value; an
            // empty Bundle becomes null, which RecyclerView handles as a full rebind.
            Bundle payload = new Bundle();
            BizMarker old = getOldList(oldItemPosition);
            BizMarker nvo = getNewList(newItemPosition);
            if (old instanceof BookVolumeCardVo) {
                BookVolumeCardVo ov = (BookVolumeCardVo) old;
                BookVolumeCardVo nv = (BookVolumeCardVo) nvo;
                if (!TextUtils.equals(ov.name, nv.name))   payload.putString("name", nv.name);
                if (ov.count != nv.count)                  payload.putInt("count", nv.count);
                if (ov.isExpand != nv.isExpand)            payload.putBoolean("isExpand", nv.isExpand);
            } else if (old instanceof BookChapterCreateVo) {
                BookChapterCreateVo ov = (BookChapterCreateVo) old;
                BookChapterCreateVo nv = (BookChapterCreateVo) nvo;
                if (!TextUtils.equals(ov.id, nv.id))       payload.putString("id", nv.id);
            } else if (old instanceof BookChapterCardVo) {
                BookChapterCardVo ov = (BookChapterCardVo) old;
                BookChapterCardVo nv = (BookChapterCardVo) nvo;
                if (!TextUtils.equals(ov.title, nv.title))         payload.putString("title", nv.title);
                if (!TextUtils.equals(ov.time, nv.time))           payload.putString("time", nv.time);
                if (!TextUtils.equals(ov.wordsInfo, nv.wordsInfo)) payload.putString("wordsInfo", nv.wordsInfo);
                if (ov.synced != nv.synced)                        payload.putBoolean("synced", nv.synced);
                if (ov.writing != nv.writing)                      payload.putBoolean("writing", nv.writing);
            }
            return payload.isEmpty() ? null : payload;
        }
    }
}
