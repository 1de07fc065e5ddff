/*
 * Pairs a view that receives loaded or newly created book categories with an abstract network
 * presenter that fetches and creates them; each view callback carries either a result or an error
 * message.
 */
package com.weldalin.mzcz.bookcategory;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.BookCategoryListVo;
import com.weldalin.mzcz.data.bean.vo.BookCategoryVo;

public interface BookCategoryContract {

    interface BookCategoryView extends BaseView<Object> {

        void showBookCategory(BookCategoryListVo bookCategoryListVo, String errorMsg);

        void create(BookCategoryVo bookCategoryVo, String errorMsg);
    }

    abstract class BookCategoryBasePresenter extends NetworkBasePresenter<BookCategoryView, Object> {

        public abstract void loadBookCategories();

        public abstract void createBookCategory(String content);
    }
}
