/*
 * Pairs a view that is told which book categories were deleted with an abstract network presenter
 * that deletes a given list of them; the callback carries that list or an error message.
 */
package com.weldalin.mzcz.bookcategory;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookCategoryVo;

import java.util.ArrayList;

public interface DeleteBookCategoryContract {
    interface DeleteBookCategoryView extends BaseView<Object> {
        void delete(ArrayList<BookCategoryVo> delectedBookCategoryVos, String errorMsg);
    }

    abstract class DeleteBookCategoryBasePresenter extends NetworkBasePresenter<DeleteBookCategoryView, Object> {
        public abstract void deleteBookCategories(ArrayList<BookCategoryVo> delectedBookCategoryVos);
    }
}
