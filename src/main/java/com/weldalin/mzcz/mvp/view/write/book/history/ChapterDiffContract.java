/*
 * Defines how the chapter diff screen and its presenter talk: the presenter computes a diff or
 * copies a version into a new chapter, and reports each result to the view, where a null error
 * means success.
 */
package com.weldalin.mzcz.mvp.view.write.book.history;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.ChapterHistoryVo;
import com.weldalin.mzcz.utils.DiffMatchPatch;

import java.util.List;

public interface ChapterDiffContract {
    interface View2 extends BaseView<Object> {
        void showDiff(List<DiffMatchPatch.Diff> diffs, String error);

        void copyToChapter(String error);
    }

    abstract class Presenter extends NetworkBasePresenter<ChapterDiffContract.View2, Object> {
        public abstract void computeDiff(String firstValue, String secondValue);

        public abstract void copyToChapter(ChapterHistoryVo chapterHistoryVo);
    }
}
