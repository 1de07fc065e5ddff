/*
 * Defines the contract between the article list screen and its presenter. The presenter syncs,
 * deletes and diffs article cards off the main thread and reports each outcome through the view
 * callbacks. In those callbacks a null msg means success and a non-null msg carries the failure
 * reason.
 */
package com.weldalin.mzcz.articlelist;

import com.weldalin.mzcz.base.BaseView;
import com.weldalin.mzcz.base.NetworkBasePresenter;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.vo.ArticleCardVo;

import java.util.List;

public interface ArticleListContract {

    interface View extends BaseView<Object> {

        /**
         * 刷新UI
         */
        void refresh(boolean isSync);

        /**
         * 用户状态更新
         */
        void userStatus(boolean login);

        /**
         * 展示本地短文
         * @param diffs 原始数据 + 筛选后数据
         */
        void showArticleCards(Diffs<ArticleCardVo> diffs, String msg);

        /**
         * Called when deleting articleId has finished; msg is null on success and otherwise holds
         * the error text.
         */
        void deleteArticle(String articleId, String msg);

        /**
         * 短文下载回调同步数据
         * @param msg 失败原因
         */
        void download(String msg);
    }

    abstract class Presenter extends NetworkBasePresenter<View, Object> {
        /**
         * 同步短文
         */
        public abstract void syncArticles();

        public abstract void deleteArticle(String articleId);

        public abstract void showArticles(List<ArticleCardVo> filteredDatas);
    }
}
