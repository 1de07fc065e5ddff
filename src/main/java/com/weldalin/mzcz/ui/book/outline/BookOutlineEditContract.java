/*
 * Declares the outline editor: the presenter loads one outline by id and saves edited content, and
 * each view callback gets the outline with a null error or null with the failure message.
 */
package com.weldalin.mzcz.ui.book.outline;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookOutlineVo;

public interface BookOutlineEditContract {

    interface EditView extends BaseView<Object> {

        void showBookOutline(BookOutlineVo bookOutlineVo, String error);

        void saveBookOutline(BookOutlineVo bookOutlineVo, String error);
    }

    abstract class EditPresenter extends NetworkBasePresenter<EditView, Object> {

        public abstract void loadBookOutline(String outlineId);

        public abstract void saveBookOutline(BookOutlineVo bookOutlineVo);
    }
}
