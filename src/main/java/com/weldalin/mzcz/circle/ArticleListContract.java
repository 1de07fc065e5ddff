package com.weldalin.mzcz.circle;

import com.weldalin.mzcz.ui.feed.post.ArticleListContract.ArticleListView;
import com.weldalin.mzcz.ui.feed.post.BaseArticleListPresenter;

public interface ArticleListContract {

    /**
     * showTotal is sent before each page of articles.
     */
    interface View2 extends ArticleListView {
        /**
         * 展示总条数
         */
        void showTotal(int total);
        /**
         * 点赞结果
         * @param liked true 点赞，否则取消赞
         */
        void showLikeResult(int position, boolean liked, String msg);
    }

    abstract class Presenter extends BaseArticleListPresenter<View2> {

        /**
         * 加载列表
         * @param keyword     关键字
         */
        public abstract void loadArticles(String keyword, int page);

        /**
         * 点赞
         * @param targetType    目标类型
         * @param targetId      目标id
         * @param positive      true 点赞，否则取消赞
         */
        public abstract void likeArticle(int targetType, String targetId, boolean positive, int position);
    }
}
