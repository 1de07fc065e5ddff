/*
 * Declares the contract between the quick-input management screen and its presenter: the presenter
 * loads, saves, adds and deletes a book's quick-input strings, and the view receives each outcome.
 */
package com.weldalin.mzcz.mvp.view.write.book.faster;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.Diffs;

import java.util.List;

/**
 * 写作 - 快捷管理
 */
public interface FasterContract {

    /**
     * In FasterPresenterImpl each callback gets a null message on success and the thrown error's
     * message on failure; showFaster also gets null data on failure.
     */
    interface FasterView extends BaseView<Object> {

        /**
         * 显示
         */
        void showFaster(Diffs<String> fasters, String message);

        /**
         * 增加
         */
        void createFaster(String message);

        /**
         * 删除
         */
        void deleteFaster(String message);
    }

    /**
     * loadFasters must succeed before the other methods, since they act on the book it loads.
     */
    abstract class FasterPresenter extends NetworkBasePresenter<FasterView, Object> {

        /**
         * 加载
         */
        public abstract void loadFasters(String bookId, List<String> slots);

        /**
         * 保存
         */
        public abstract void saveFasters(List<String> fasters);

        /**
         * 增加
         */
        public abstract void createFaster(String faster);

        /**
         * 删除
         */
        public abstract void deleteFaster(String faster);
    }
}
