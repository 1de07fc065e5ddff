/*
 * Pairs the info screen's view, which gets a value object or an error message, with a presenter
 * base that loads by chapter id or outline id.
 */
package com.weldalin.mzcz.mvp.view.write.book.info;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.WriteInfoVo;

public interface WriteInfoContract {

    interface WriteInfoView extends BaseView<Object> {
        void showWriteInfo(WriteInfoVo vo, String error);
    }

    abstract class WriteInfoPresenter extends NetworkBasePresenter<WriteInfoView, Object> {
        public abstract void loadChapter(String chapterId);

        public abstract void loadOutline(String outlineId);
    }
}
