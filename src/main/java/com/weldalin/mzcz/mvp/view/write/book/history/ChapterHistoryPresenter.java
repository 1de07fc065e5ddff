/*
 * Builds the version list for a chapter from the server and the local history store, then puts the
 * current chapter in front. fetchRemoteHistory asks the API for the first page, caches it locally
 * and maps it to ChapterHistoryVo. Its result is merged with loadLocalHistory, whose read is cut
 * off once the remote list arrives. loadChapterHistory switches to the main thread, prepends the
 * current chapter with index 0 to each emitted list and hands it to the view.
 */
package com.weldalin.mzcz.mvp.view.write.book.history;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookChapterHistoryRepository;
import com.weldalin.mzcz.data.bean.dto.BookChapterHistoryDto;
import com.weldalin.mzcz.data.bean.dto.PageList;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookChapterHistory;
import com.weldalin.mzcz.data.bean.vo.ChapterHistoryVo;
import com.weldalin.mzcz.mvp.model.api.ApiService;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DateUtils2;

import common.helper.async.task.BackgroundTask;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ChapterHistoryPresenter extends ChapterHistoryContract.Presenter {

    /**
     * Any error in the request, the emptiness check or the mapping becomes an empty remote stream.
     * publish shares one remote subscription as both a merged source and the takeUntil signal, so
     * the local list gets through only if it is read before the remote list arrives, and the
     * subscriber may then get two lists.
     */
    private Observable<List<ChapterHistoryVo>> fetchRemoteHistory(final String id, final int limit) {
        return ApiService.getInstance()
                .fetchChapterHistory(id, 1, limit)
                .subscribeOn(Schedulers.io())
                .doOnNext((Consumer<PageList<BookChapterHistoryDto>>) list -> {
                    // A null or empty page is turned into an error, so onErrorResumeNext treats it
                    // like a failed request.
                    if (list == null || !CollectionUtils.isCollectionNotEmpty(list.list)) {
                        throw new Exception();
                    }
                })
                .map(list -> {
                    // 更新本地缓存
                    BookChapterHistoryRepository.getInstance().mergeFromServer(id, list.list);
                    // DTOs map to VOs in the order received; only the last gets index 2, the
                    // others 1, so three entries give 1, 1, 2.
                    List<ChapterHistoryVo> differ = new ArrayList<>(list.list.size());
                    for (int i = 0; i < list.list.size(); i++) {
                        final BookChapterHistoryDto history = list.list.get(i);
                        ChapterHistoryVo vo = new ChapterHistoryVo();
                        vo.bookId = history.bookUuid;
                        vo.bookVolumeId = history.volumeUuid;
                        vo.id = history.chapterUuid;
                        vo.title = history.chapterTitle;
                        vo.content = history.content;
                        vo.time = DateUtils2.formatMillis(history.createTime, "yyyy.MM.dd HH:mm");
                        vo.wordsSize = history.wordsCount;
                        if (i == list.list.size() - 1) {
                            // 最后一个版本是原始版本，当前赋值为2
                            vo.index = 2;
                        } else {
                            vo.index = 1;
                        }
                        differ.add(vo);
                    }
                    return differ;
                })
                .onErrorResumeNext(Observable.empty())
                .publish(remoteList -> Observable.merge(remoteList, loadLocalHistory(id, limit).subscribeOn(Schedulers.io()).takeUntil(remoteList)));
    }

    private Observable<List<ChapterHistoryVo>> loadLocalHistory(final String id, final int limit) {
        return Observable.create((ObservableOnSubscribe<List<ChapterHistoryVo>>) emitter -> {
            // Reads at most limit recent rows for the chapter; an empty result still emits an
            // empty list.
            List<BookChapterHistory> historyList = BookChapterHistoryRepository.getInstance().findRecentByChapter(id, limit);
            List<ChapterHistoryVo> differ = new ArrayList<>(historyList.size());
            for (int i = 0; i < historyList.size(); i++) {
                final BookChapterHistory history = historyList.get(i);
                ChapterHistoryVo vo = new ChapterHistoryVo();
                vo.bookId = history.bookId;
                vo.bookVolumeId = history.bookVolumeId;
                vo.id = history.bookChapterId;
                vo.title = history.title;
                vo.content = history.content;
                vo.time = DateUtils2.formatMillis(history.createTime, "yyyy.MM.dd HH:mm");
                vo.wordsSize = history.wordsCount;
                // Same index rule as the remote mapping: the last row gets 2, the others 1.
                if (i == historyList.size() - 1) {
                    // 最后一个版本是原始版本，当前赋值为2
                    vo.index = 2;
                } else {
                    vo.index = 1;
                }
                differ.add(vo);
            }
            emitter.onNext(differ);
            emitter.onComplete();
        });
    }

    /**
     * @param id             章节id
     * @param limit          获取大小
     */
    @Override
    public void loadChapterHistory(String id, int limit) {
        // observeOn comes first, so the chapter lookup in doOnNext runs on the main thread.
        fetchRemoteHistory(id, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Consumer<List<ChapterHistoryVo>>) list -> {
                    // A missing chapter fails the whole load with an error instead of emitting a
                    // list.
                    BookChapter chapter = BookChapterDao.getInstance().findFirstPendingByChapterIdDirect(id);
                    if (chapter == null) throw BackgroundTask.error("章节不存在");
                    ChapterHistoryVo differ = new ChapterHistoryVo();
                    differ.bookId = chapter.bookId;
                    differ.bookVolumeId = chapter.bookVolumeId;
                    differ.id = chapter.bookChapterId;
                    differ.title = chapter.title;
                    differ.content = chapter.content;
                    // The current chapter's time comes from updateTime, while saved versions use
                    // createTime.
                    differ.time = DateUtils2.formatMillis(chapter.updateTime, "yyyy.MM.dd HH:mm");
                    differ.wordsSize = chapter.wordsCount;
                    differ.index = 0;
                    // Inserted at position 0 so the activity can take list.get(0) as the current
                    // chapter; both sources build an ArrayList, so the insert is accepted.
                    list.add(0, differ);
                })
                .subscribe(new BackgroundTask.TaskCallback<List<ChapterHistoryVo>>() {

            @Override
            public void success(List<ChapterHistoryVo> value) {
                if (!isViewAttached()) return;
                view.showChapterHistoryList(value, null);
            }

            @Override
            public void fail(Throwable e) {
                if (!isViewAttached()) return;
                view.showChapterHistoryList(null, e.getMessage());
            }
        });
    }
}
