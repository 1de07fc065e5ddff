/*
 * Runs the two chapter-diff jobs off the main thread and reports back to the view. computeDiff
 * runs DiffMatchPatch.diffMain in a calculation task; copyToChapter creates the chapter, records
 * the copied words and posts an event in an IO task. Each callback returns early once the view is
 * detached.
 */
package com.weldalin.mzcz.mvp.view.write.book.history;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;

import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.WriteSegmentRepository;
import com.weldalin.mzcz.event.EmptyEvent;
import com.weldalin.mzcz.data.bean.vo.ChapterHistoryVo;
import com.weldalin.mzcz.utils.DiffMatchPatch;
import com.weldalin.mzcz.utils.TextHelper;

import java.util.List;

public class ChapterDiffPresenter extends ChapterDiffContract.Presenter {
    @Override
    public void computeDiff(String firstValue, String secondValue) {
        new BackgroundTask<List<DiffMatchPatch.Diff>>() {
            @Override
            public List<DiffMatchPatch.Diff> task() {
                DiffMatchPatch differ = new DiffMatchPatch();
                return differ.diffMain(firstValue, secondValue, true);
            }
        }.runCalc(new BackgroundTask.TaskCallback<List<DiffMatchPatch.Diff>>() {
            @Override
            public void success(List<DiffMatchPatch.Diff> value) {
                if (!isViewAttached()) return;

                view.showDiff(value, null);
            }

            @Override
            public void fail(Throwable e) {
                if (!isViewAttached()) return;

                // Falls back to toString when the message is null, so the view never gets a null
                // error for a failure, which it would read as success.
                view.showDiff(null, e.getMessage() != null ? e.getMessage() : e.toString());
            }
        });
    }

    @Override
    public void copyToChapter(ChapterHistoryVo history) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // A null result from the DAO counts as failure; the thrown error goes to fail()
                // and the later steps are skipped.
                if (BookChapterDao.getInstance().createChapterWithContent(history.bookId, history.bookVolumeId, history.title, history.content, history.wordsSize) == null) {
                    throw error("新章节生成失败");
                }

                // Passes the non-space character count of the copied content to addDuration for
                // the book.
                WriteSegmentRepository.getInstance().addDuration(history.bookId, TextHelper.countNonSpace(history.content));

                // The EmptyEvent is posted only after the chapter was created.
                RxBus.getDefault().post(new EmptyEvent());
                return VoidResult.INSTANCE;
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult value) {
                if (!isViewAttached()) return;

                view.copyToChapter(null);
            }

            @Override
            public void fail(Throwable e) {
                if (!isViewAttached()) return;

                view.copyToChapter(e.getMessage() != null ? e.getMessage() : e.toString());
            }
        });
    }
}
