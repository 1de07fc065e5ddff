/*
 * Defines how the chapter history screen and its presenter talk: the presenter loads up to a given
 * number of versions for a chapter id and hands the view either the list or an error message.
 */
package com.weldalin.mzcz.mvp.view.write.book.history;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.ChapterHistoryVo;

import java.util.List;

public interface ChapterHistoryContract {
    interface View2 extends BaseView<Object> {
        void showChapterHistoryList(List<ChapterHistoryVo> list, String error);
    }

    abstract class Presenter extends NetworkBasePresenter<ChapterHistoryContract.View2, Object> {
        public abstract void loadChapterHistory(String chapterId, int historyLimit);
    }
}
