/*
 * Declares the outline list screen, whose presenter reloads a book's outlines as a Diffs result
 * and deletes an outline by id.
 */
package com.weldalin.mzcz.ui.book.outline;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.BookOutlineCardVo;

import java.util.List;

public interface BookOutlineCardsContract {

    interface ListView extends BaseView<Object> {

        void showOutlineDiffs(Diffs<BookOutlineCardVo> diffs, String error);

        /**
         * Receives the deleted id with a null error, or a null id with the failure message.
         */
        void delete(String outlineId, String error);
    }

    abstract class ListPresenter extends NetworkBasePresenter<ListView, Object> {

        /**
         * oldList is the list currently shown, used as the other side of the diff.
         */
        public abstract void loadOutlines(String bookId, List<BookOutlineCardVo> oldList);

        public abstract void deleteOutline(String outlineId);
    }
}
