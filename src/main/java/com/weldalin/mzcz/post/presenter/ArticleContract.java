/*
 * Defines the view and presenter pair for paged keyword search of articles.
 */
package com.weldalin.mzcz.post.presenter;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.vo.ArticleVo;

import java.util.List;

public interface ArticleContract {
    interface ArticleView extends BaseView<Object> {
        /**
         * ArticleSearchPresenter passes either a list with a null error, or a null list with an
         * error message.
         */
        void showArticles(List<ArticleVo> articles, String error);
    }
    abstract class ArticlePresenter extends NetworkBasePresenter<ArticleView, Object> {
        public abstract void searchArticles(String keyword, int page);
    }
}
